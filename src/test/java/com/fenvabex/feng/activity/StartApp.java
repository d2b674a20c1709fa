package com.fenvabex.feng.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.StubRunner;
import stub.StubServer;

/**
 * Runs the app in its host: launches the manifest's launcher activity against the backend
 * stand-in, follows every activity the app opens (printing "open: Name") through the intro pages
 * or the splash into TabActivityManager, then clicks through the five tabs and saves a screenshot
 * of each to target/screens/. Start: mvn -B test -Dtest=StartApp
 */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class StartApp
{
	private static ActivityController<? extends Activity> current;
	/** The activities opened since the last launch. */
	public static final List<String> OPENED = new ArrayList<String>();

	/** The tab bar's radio buttons, tab 0 to 4. */
	public static final int[] TABS = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };

	@Test
	public void start() throws Exception
	{
		System.out.println("first run");
		firstRun();
		System.out.println("second run");
		TabActivityManager tabs = launch(TabActivityManager.class);
		System.out.println("saved user id " + Globals.USERID);
		String[] names = { "Home", "Create", "Centre", "History", "More" };
		for (int i = 0; i < 5; i++)
		{
			tabs.findViewById(TABS[i]).performClick();
			idle(1);
			System.out.println("tab " + i + ": " + tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
			shoot(tabs, "tab" + i + "-" + names[i]);
		}
	}

	/** A first run: the launcher, the intro pages swiped to the last and tapped, the tab screen. */
	public static TabActivityManager firstRun() throws Exception
	{
		ViewPagerActivity intro = launch(ViewPagerActivity.class);
		swipe(intro, 0.9f, 0.1f);
		swipe(intro, 0.9f, 0.1f);
		swipe(intro, 0.5f, 0.5f);
		return follow(TabActivityManager.class);
	}

	/**
	 * Starts the stand-in and the launcher activity, as a fresh app process on a phone with an SD
	 * card (the app keeps its folders in statics; each test has new ones), and follows the app
	 * until it opens an activity of class c.
	 */
	public static <T extends Activity> T launch(Class<T> c) throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityUtil.sd = Environment.getExternalStorageDirectory();
		ActivityUtil.path = "";
		StubServer.start();
		Globals.SERVER_IP = "127.0.0.1";
		OPENED.clear();
		Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(i);
		return follow(c);
	}

	/** Opens each activity the app starts, running the main looper, until one of class c is open. */
	public static <T extends Activity> T follow(Class<T> c) throws Exception
	{
		for (int n = 0; n < 5 && !c.isInstance(current.get()); n++)
		{
			idle(3);
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null)
				open(i);
		}
		return c.cast(current.get());
	}

	/** Opens an activity as the system does: the one before it pauses, then stops (and goes if it has finished). */
	public static void open(Intent i) throws Exception
	{
		ActivityController<? extends Activity> prev = current == null || current.get().getApplication() != RuntimeEnvironment.getApplication() ? null : current;
		if (prev != null)
			prev.pause();
		current = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		OPENED.add(current.get().getClass().getSimpleName());
		System.out.println("open: " + current.get().getClass().getSimpleName());
		if (prev != null)
		{
			prev.stop();
			if (prev.get().isFinishing())
				prev.destroy();
		}
	}

	/** The activity opened last. */
	public static Activity current()
	{
		return current.get();
	}

	/** Runs the main looper until c holds (the app's worker threads post back to it), 10 s at most. */
	public static void until(BooleanSupplier c) throws Exception
	{
		boolean ok = c.getAsBoolean();
		for (int n = 0; n < 200 && !ok; n++)
		{
			Thread.sleep(50);
			idle(1);
			ok = c.getAsBoolean();
		}
		assertTrue(ok);
	}

	public static void idle(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The scan page's preview shown: its camera opened as the page sets it up. */
	public static Camera camera(CaptureActivity c)
	{
		SurfaceView v = (SurfaceView) c.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(v.getHolder());
		return ReflectionHelpers.getField(c, "camera");
	}

	/** The camera's next preview frame (NV21) holds a QR code of text in its middle. */
	public static void show(Camera cam, String text) throws Exception
	{
		Camera.Size s = cam.getParameters().getPreviewSize();
		BitMatrix q = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] f = new byte[s.width * s.height * 3 / 2];
		Arrays.fill(f, (byte) 128);
		for (int i = 0; i < s.width * s.height; i++)
		{
			int x = i % s.width - (s.width - 300) / 2, y = i / s.width - (s.height - 300) / 2;
			f[i] = (byte) (x >= 0 && y >= 0 && x < 300 && y < 300 && q.get(x, y) ? 0 : 255);
		}
		shadowOf(cam).invokePreviewCallback(f);
	}

	/** A finger moving across the activity's window from x0 to x1 (fractions of its width); x0 == x1 is a tap. */
	public static void swipe(Activity a, float x0, float x1)
	{
		View v = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * v.getWidth(), y, 0));
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * k / 10) * v.getWidth(), y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1 * v.getWidth(), y, 0));
		idle(1);
	}

	/** Draws the activity's window at its size into target/screens/NAME.png. */
	private static void shoot(Activity a, String name) throws Exception
	{
		View d = a.getWindow().getDecorView();
		int w = d.getResources().getDisplayMetrics().widthPixels, h = d.getResources().getDisplayMetrics().heightPixels;
		d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png"))
		{
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot target/screens/" + name + ".png");
	}
}
