package com.melrifen.data;

/**
 * Table names are public; the column names below are visible only inside this package.
 */
public class DB {

	public static final String HOME_TABLE          = "log";
	public static final String SINAWEIBO          = "syleria";

	static final String ID                      = "id";
	static final String CONTENT                 = "content";
	static final String CREATE_TIME             = "createtime";
}
