/*
 * JUnit tests for CodeAdapter.parse. Foreign payloads (MECARD, vCard, MEBKM, TEL, SMSTO, SMTP,
 * bare URLs and plain text) and the program's own bookmark-flagged codes decode locally and are
 * checked for type number and channel. show.cgi?id= codes are fetched from StubServer after the
 * sample decoders have run.
 */
package com.fennetia.core;

import static org.junit.Assert.assertEquals;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.BusChannel;
import com.fennetia.core.qrcode.bean.*;
import com.fennetia.core.qrcode.samples.TestDecode;
import com.fennetia.core.qrcode.samples.TestDecodeRichMedia;

import org.junit.Test;

import stub.StubServer;

/** Foreign formats and channels decoded locally; show.cgi?id= codes from the server. */
public class CodeDecodeTest {
	private static final String SHOW = "http://qrcode.example/show.cgi?id=";

	/**
	 * Asserts type and channel with the payload itself as the failure message, so a failing case
	 * names its input.
	 */
	private static BaseBean parse(String txt, int type, int channel) {
		BaseBean b = CodeAdapter.parse(txt, 5);
		assertEquals(txt, type, b.type());
		assertEquals(txt, channel, b.getChannel());
		return b;
	}

	@Test
	public void foreignFormats() {
		// Type 5 is a card whether it comes as MECARD, vCard or CARD:, and only the channel tells
		// them apart; the MECARD name "Doe,Jane" reads back as "JaneDoe".
		assertEquals("JaneDoe", ((Card) parse("MECARD:N:Doe,Jane;TEL:123;;", 5, BusChannel.CARD_CHANNEL_MECARD)).getName());
		assertEquals("123", ((Card) parse("BEGIN:VCARD\r\nN:Doe;Jane\r\nTEL;CELL:123\r\nEND:VCARD", 5, BusChannel.CARD_CHANNEL_VCARD)).getCellphone());
		assertEquals("Tom", ((Card) parse("CARD:N:Tom;", 5, BusChannel.CARD_CHANNEL_CMC)).getName());
		// The backslash before the colon in MEBKM's URL is an escape, so the URL comes back
		// without it.
		assertEquals("http://x.example", ((BookMark) parse("MEBKM:TITLE:t;URL:http\\://x.example;;", 2, BusChannel.BM_CHANNEL_TO)).getUrl());
		assertEquals("10086", ((Phone) parse("TEL:10086", 6, BusChannel.PHONE_CHANNEL_TEL)).getTelephone());
		// Only the colon after the number splits; the rest of the text, its own colon included, is
		// the message.
		assertEquals("hi:there", ((ShortMessage) parse("SMSTO:10086:hi:there", 10, BusChannel.SMS_CHANNEL_TO)).getContent());
		assertEquals("subj", ((Email) parse("SMTP:a@b.example:subj:body", 7, BusChannel.MAIL_CHANNEL_TO)).getTitle());
		// A bare host without a scheme is still decoded as type 1.
		assertEquals("www.x.com", ((Url) parse("www.x.com", 1, BusChannel.URL_CHANNEL_HTTP)).getContent());
		assertEquals("你好", ((Text) parse("你好", 8, BusChannel.DTXT_CHANNEL_DEDAULT)).getContent());
	}

	@Test
	public void bookmarkFlaggedCodesWithOddFields() {
		// When T is not a number, the code stays a bookmark with SUB as its title and no URL; with
		// T:1 the same layout decodes as type 4, a Weibo, also without a URL.
		BookMark bm = (BookMark) parse("BM:SUB:书签;NOTE:T:x;;;;", 2, BusChannel.BM_CHANNEL_CMC); // a T that is no number
		assertEquals("书签", bm.getTitle());
		assertEquals(null, bm.getUrl());
		assertEquals(null, ((Weibo) parse("BM:SUB:蜂子;NOTE:T:1;;;;", 4, BusChannel.WEIBO_CHANNEL_FXF)).getUrl());
	}

	@Test
	public void codesByIdComeFromTheServer() throws Exception {
		// StubServer must be running before the samples and the id lookups, because each of them
		// queries it.
		StubServer.start();
		TestDecode.main(null);
		TestDecodeRichMedia.main(null);
		RichMedia rm = (RichMedia) CodeAdapter.parse(SHOW + "20200305", 5);
		assertEquals("20200305", rm.getCodeId());
		assertEquals("第二页：购买方式", rm.getPageList().get(1).getContent());
		assertEquals("20200306", ((KMA) CodeAdapter.parse(SHOW + "20200306", 5)).getCodeId());
		assertEquals("已赋值的空码", ((Text) CodeAdapter.parse(SHOW + "20200307", 5)).getContent());
		// An id the server doesn't know yields TYPE_ERROR rather than an exception.
		assertEquals(CodeAdapter.TYPE_ERROR, CodeAdapter.parse(SHOW + "1", 5).type());
	}
}
