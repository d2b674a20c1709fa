// Stand-in for the Sina weibo SDK's WeiboException (weibo4android): a failed call to the service.
package weibo4android;

public class WeiboException extends Exception {
	public WeiboException(String msg) {
		super(msg);
	}
}
