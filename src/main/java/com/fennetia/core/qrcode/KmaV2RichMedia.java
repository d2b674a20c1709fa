/*
 * Pairs an ActionStatus result with a V2Kma payload, null until setData assigns one.
 */
package com.fennetia.core.qrcode;

import com.fennetia.core.ActionStatus;

public class KmaV2RichMedia extends ActionStatus {
	private V2Kma data = null;

	public V2Kma getData() {
		return data;
	}

	public void setData(V2Kma data) {
		this.data = data;
	}
}
