/*
 * Checks the package's JSONObject on four cases: a list of maps serialises as an array of objects,
 * that text parses back to the same nested value, a nested object yields an int, and a plain
 * object passed to the constructor gives its field value by name.
 */
package com.fenvabex.feng.json;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import stub.StubRunner;

@RunWith(StubRunner.class)
public class JSONObjectTest
{
	static class Bean
	{
		String error_code = "21314";
	}

	@Test
	public void listsBecomeArraysAndBeansTheirFields() throws Exception
	{
		Map<String, String> page = new HashMap<String, String>();
		page.put("title", "t");
		List<Map<String, String>> pages = new ArrayList<Map<String, String>>();
		pages.add(page);
		JSONObject o = new JSONObject();
		o.put("pageList", pages);
		assertEquals("{\"pageList\":[{\"title\":\"t\"}]}", o.toString());
		assertEquals("t", new JSONObject(o.toString()).getJSONArray("pageList").getJSONObject(0).getString("title"));
		JSONObject data = new JSONObject("{\"data\":{\"userid\":7}}").getJSONObject("data");
		assertEquals(7, data.getInt("userid"));
		assertEquals("21314", new JSONObject(new Bean()).getString("error_code"));
	}
}
