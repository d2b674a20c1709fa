/*
 * Checks HttpOperator's request and download helpers against the stub server, which answers the
 * example hosts. The echo route returns the method, the parsed parameters and the raw body, so
 * each answer shows how a helper built its request.
 */
package com.fenvabex.feng.activity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import stub.StubRunner;
import stub.StubServer;

@RunWith(StubRunner.class)
public class HttpOperatorTest
{
	@Test
	public void sendsQueryFormAndJson() throws Exception
	{
		StubServer s = StubServer.start();
		s.route("/test/echo", req -> req.method + " " + req.params + " " + req.text());
		Map<Object, Object> q = new HashMap<Object, Object>();
		q.put("page", 2);
		// GET puts the map in the query string; the body is empty, hence the trailing space.
		assertEquals("GET {page=2} ", EntityUtils.toString(HttpOperator.doGet("http://app.example/test/echo", q).getEntity()));
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("name", "蜂"));
		// The form body is UTF-8 URL-encoded, one character becoming %E8%9C%82; the reply is read
		// as UTF-8 to compare.
		assertEquals("POST {name=蜂} name=%E8%9C%82", EntityUtils.toString(HttpOperator.doPost("http://app.example/test/echo", form).getEntity(), "UTF-8"));
		// The JSON goes as the raw body with no parameters.
		assertEquals("POST {} {\"a\":1}", EntityUtils.toString(HttpOperator.doPostBodyJson("http://eshop.example:38090/test/echo", new JSONObject("{\"a\":1}")).getEntity()));
	}

	@Test
	public void downloadsIntoSdDirOrGivesNull() throws Exception
	{
		StubServer.start().route("/test/pic.png", req -> new byte[] { 1, 2, 3 });
		// Saved under the SD card in the two given folders, named after the URL's last segment.
		String path = HttpOperator.downloadFiledir("http://app.example/test/pic.png", Globals.FENGBAG_SAVEFILE_DIRURL, Globals.FENGBAG_SAVEFILE_DIRURL_CARD, null);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "melrifen/fengbag/card/pic.png").getPath(), path);
		assertEquals(3, new File(path).length());
		// A route the stub does not serve gives null instead of a path.
		assertNull(HttpOperator.downloadFiledir("http://app.example/test/none.png", "melrifen/fengbag", "card", null));
	}
}
