// Stand-in for the Sina weibo SDK's Status (weibo4android): a posted status. SinaShare reads it as
// a bean (JSONObject(Object)) and takes a non-empty error_code as a failed post.
package weibo4android;

public class Status {
	private final long id;
	private final String text;
	private final String error_code = "";

	Status(long id, String text) {
		this.id = id;
		this.text = text;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getError_code() {
		return error_code;
	}
}
