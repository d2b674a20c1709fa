package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shims (named in robolectric.properties). Robolectric's own shadows of TabActivity,
 * TabHost, TabSpec and ActivityGroup are fakes that never start a tab's activity, and its
 * ShadowActivity answers getParent() from a field only its own setParent fills. These give the
 * real framework code back, so TabActivityManager's tabs run their activities through the real
 * LocalActivityManager, and a tab's activity sees its host. The SDK-sandbox check on that path
 * asks a service Robolectric lacks: no activity here is a sandbox one.
 */
@Implements(Activity.class)
public class RealHost extends ShadowActivity
{
	@RealObject
	private Activity real;

	@Implementation
	protected Activity getParent()
	{
		return ReflectionHelpers.getField(real, "mParent");
	}

	@Implements(ActivityGroup.class)
	public static class RealGroup extends RealHost
	{
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealGroup
	{
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			return false;
		}
	}
}
