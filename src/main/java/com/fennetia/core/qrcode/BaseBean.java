/*
 * Base of the code beans, holding the business type byte, channel and log ID; subclasses set the
 * type in their constructors, and CodeAdapter writes these three as LOGID, CHANNEL and TYPEID
 * after a subclass's own fields.
 */
package com.fennetia.core.qrcode;

import com.fennetia.core.qrcode.encoder.BusConstant;

import java.io.Serializable;

/**
 * 二维码业务对象基类：业务类型、通道和日志ID
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 日志ID
	private String logId;
	// 通道
	private int channel;
	// 业务类型
	private byte typeId;

	/**
	 * 业务类型
	 */
	public byte type() {
		return typeId;
	}

	/**
	 * 业务类型的中文名称
	 */
	public String typeName() {
		return BusConstant.transTypetoChName(typeId);
	}

	public void setTypeId(byte typeId) {
		this.typeId = typeId;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}
}
