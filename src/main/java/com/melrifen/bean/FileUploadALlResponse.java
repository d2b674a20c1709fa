package com.melrifen.bean;

/**
 * The reply of the file upload service: {"status":0,"message":"...","data":{"fileurl":"..."}}.
 * status 0 is success; otherwise message says why.
 */
public class FileUploadALlResponse {
	private int status;
	private String message;
	private FileData data;

	public int getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public FileData getData() {
		return data;
	}

	/** The uploaded file as the server keeps it. */
	public static class FileData {
		private String fileurl;

		public String getFileurl() {
			return fileurl;
		}
	}
}
