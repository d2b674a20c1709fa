/*
 * Field-free bean with no constructor, so its business type stays the default 0.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;

/**
 * 第二版富媒体内容(V2Kma.mediaContent)；码服务把富媒体放在tranditionContent中返回，本类不带字段
 */
public class RichMediaV2 extends BaseBean {
	private static final long serialVersionUID = 1L;
}
