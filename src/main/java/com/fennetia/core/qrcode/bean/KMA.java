/*
 * Blank-code bean with only a code ID; having no constructor, its type stays 0, matching BEANS
 * index 0.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;

/**
 * 空码：尚未赋值的码，业务类型为0
 */
public class KMA extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 码ID
	private String codeId;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
}
