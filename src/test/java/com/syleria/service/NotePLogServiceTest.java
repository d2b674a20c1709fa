/*
 * Checks that a CodeAttribute, encoded into a card's log id, survives card encoding. The id is
 * read back from the payload by both NotePLogService and CodeAdapter, and decoding the payload
 * gives an attribute with the same text form. Also checks that PseudoBase64 output has only
 * letters, digits, "_" and "-", and decodes to the input.
 */
package com.syleria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.bean.Card;
import com.fennetia.core.qrcode.encoder.BusEncoder;
import com.fennetia.core.util.PseudoBase64;
import com.syleria.business.log.CodeAttribute;

import org.junit.Test;

/** A CodeAttribute carried in the NOTE:/LOG: field of a payload and read back. */
public class NotePLogServiceTest {

	@Test
	public void attributeRoundTripsThroughTheLogField() {
		CodeAttribute a = new CodeAttribute();
		a.setId(42);
		a.setType("5");
		a.setColor(156673);
		a.setHasLogo(1);
		a.setUserid(7);
		a.setUtype(2);
		a.setMadeIn(1);
		Card card = new Card();
		card.setName("张三");
		card.setQq("123");
		card.setLogId(NotePLogService.encodeEnc(a));
		String payload = BusEncoder.encode(card);
		assertEquals(card.getLogId(), NotePLogService.getNoteP(payload));
		assertEquals(card.getLogId(), CodeAdapter.parse(payload, 5).getLogId());
		CodeAttribute b = NotePLogService.decodeDnc(payload);
		assertEquals(a.toString(), b.toString());
		assertEquals(2, b.getUtype());
	}

	@Test
	public void pseudoBase64IsSafeInPayloadsAndForms() {
		// The input mixes CJK text with characters used as separators in payloads and in form
		// encoding.
		String s = "中文:;%+&= ";
		String enc = PseudoBase64.encode(s);
		assertTrue(enc, enc.matches("[A-Za-z0-9_-]*"));
		assertEquals(s, PseudoBase64.decode(enc));
	}
}
