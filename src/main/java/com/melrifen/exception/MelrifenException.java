package com.melrifen.exception;

public class MelrifenException extends Exception {

	private static final long serialVersionUID = -2623309261327598087L;

	/**
	 * Stays -1 unless one of the constructors that takes a status code is used.
	 */
	private int statusCode = -1;

	public MelrifenException(Exception cause) {
		super(cause);
	}

	public MelrifenException(String msg) {
		super(msg);
	}

	/**
	 * The only constructors that set statusCode; the others leave it at -1.
	 */
	public MelrifenException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public MelrifenException(String msg, Exception cause) {
		super(msg, cause);
	}

	public MelrifenException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
}
