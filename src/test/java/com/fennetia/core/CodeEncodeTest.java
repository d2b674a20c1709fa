/*
 * JUnit tests that turn beans into payload text with BusEncoder or CodeAdapter.get/getContent and
 * parse it back with CodeAdapter.parse. They check type numbers, the escaping of separators,
 * encrypted text, the field layout getContent writes, and that field names stay ASCII under a
 * Turkish default locale.
 */
package com.fennetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennetia.core.qrcode.BusChannel;
import com.fennetia.core.qrcode.bean.*;
import com.fennetia.core.qrcode.encoder.BusEncoder;

import java.util.Locale;

import org.junit.Test;

/** Beans to payload text, read back by CodeAdapter.parse. */
public class CodeEncodeTest {

	@Test
	public void everyTypeEncodesToItsOwnType() {
		String u = "http://x.example/";
		Url url = new Url();
		url.setContent(u);
		BookMark bm = new BookMark();
		bm.setTitle("书签");
		bm.setUrl(u);
		AppUrl app = new AppUrl();
		app.setUrl(u);
		Weibo wb = new Weibo();
		wb.setUrl(u);
		GMap map = new GMap();
		map.setUrl(u);
		// The order follows type numbers 1 to 13, so element i must parse as type i + 1; inserting
		// a bean anywhere but the end shifts every later check.
		String[] payloads = { BusEncoder.encode(url), BusEncoder.encode(bm), BusEncoder.encode(app),
			BusEncoder.encode(wb), BusEncoder.encode(new Card()), BusEncoder.encode(new Phone()),
			BusEncoder.encode(new Email()), BusEncoder.encode(new Text()), BusEncoder.encode(new EncText()),
			BusEncoder.encode(new ShortMessage()), BusEncoder.encode(new WiFiText()), BusEncoder.encode(map),
			BusEncoder.encode(new Schedule()) };
		for (int i = 0; i < payloads.length; i++)
			assertEquals(payloads[i], i + 1, CodeAdapter.parse(payloads[i], 5).type());
	}

	@Test
	public void separatorsAndPercentSurviveTheOwnFormat() {
		Text t = new Text();
		// Colon, semicolon, space, percent and plus are the characters a field format or URL
		// encoding could eat; they must come back unchanged, on channel DTXT_CHANNEL_FXF.
		t.setContent("a:b;c 50%+1");
		Text back = (Text) CodeAdapter.parse(BusEncoder.encode(t), 5);
		assertEquals("a:b;c 50%+1", back.getContent());
		assertEquals(BusChannel.DTXT_CHANNEL_FXF, back.getChannel());
		EncText e = new EncText();
		e.setContent("秘密");
		e.setKey("pw");
		EncText eb = (EncText) CodeAdapter.parse(BusEncoder.encode(e), 5);
		assertEquals("秘密", eb.getContent());
		assertEquals("pw", eb.getKey());
	}

	@Test
	public void getContentWritesTypedFields() {
		ShortMessage sm = new ShortMessage();
		sm.setPhone("13800000000");
		sm.setContent("王明:你好;");
		// Inside values, colons and semicolons are escaped with a backslash; the unset log id is
		// written empty, and TYPEID 10 is the SMS type.
		assertEquals("0ACONTENT:王明\\:你好\\;;PHONE:13800000000;LOGID:;CHANNEL:0;TYPEID:10;", CodeAdapter.getContent(sm, true));
		ShortMessage back = (ShortMessage) CodeAdapter.parse(CodeAdapter.get(sm, true), 5);
		assertEquals("王明:你好;", back.getContent());
		assertEquals("13800000000", back.getPhone());
	}

	@Test
	public void fieldNamesStayAsciiOnATurkishPhone() {
		Locale phone = Locale.getDefault();
		// In Turkish the upper case of i is the dotted İ, so a field name built with
		// default-locale toUpperCase would no longer be ASCII; ";TITLE:" must appear exactly as
		// written.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			Email e = new Email();
			e.setTitle("你好");
			assertTrue(CodeAdapter.getContent(e, true).contains(";TITLE:你好;"));
			assertEquals("你好", ((Email) CodeAdapter.parse(CodeAdapter.get(e, true), 5)).getTitle());
		} finally {
			// Restored in finally so that a failed assertion doesn't leave the locale changed for
			// later tests in the same JVM.
			Locale.setDefault(phone);
		}
	}
}
