/*
 * Pairs an ActionStatus result with a RichMedia payload, which stays null until setData is called.
 */
package com.fennetia.core.qrcode;

import com.fennetia.core.ActionStatus;
import com.fennetia.core.qrcode.bean.RichMedia;

public class KmaRichMedia extends ActionStatus {
	private RichMedia data = null;

	public RichMedia getData() {
		return data;
	}

	public void setData(RichMedia data) {
		this.data = data;
	}
}
