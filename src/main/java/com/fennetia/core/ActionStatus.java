/*
 * Holds a server reply status code, which reads -1 until something assigns it.
 */
package com.fennetia.core;

/**
 * 服务器应答状态，0为成功
 */
public class ActionStatus {
	private int status = -1;

	public int getStatus() {
		return status;
	}
}
