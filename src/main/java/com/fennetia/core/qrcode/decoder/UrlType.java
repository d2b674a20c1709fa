/*
 * Four int constants, 0 through 3, that label URL kinds.
 */
package com.fennetia.core.qrcode.decoder;

public final class UrlType {
	public static final int BOOKMARK = 0;
	public static final int WEIBO = 1;
	public static final int GMAP = 2;
	public static final int APP = 3;
}
