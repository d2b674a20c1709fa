package com.fenvabex.feng.activity.util;

/**
 * Key names for the preferences file, except FENNETIA, which is the file name itself. Changing a
 * value leaves data saved under the old key unread. Dates passed to saveIsNotifyed share this
 * file, so none of these keys may equal such a date string. NICNAME's stored key is "nickName";
 * the value, not the constant name, is what is saved.
 */
public class StringUtil {

	// 配置文件信息
	public static final String FENNETIA = "fenvabex";
	// 配置文件信息:是否打蜂鸣声
	public static final String ISPLAYBEEP = "isPlayBeep";
	// 配置文件信息:是否第一次运行
	public static final String ISFIRSTRUN = "isFirstRun";
	// 配置文件信息:本地版本号
	public static final String LOCALVERSION = "localVersion";
	// 配置文件信息:会话密码
	public static final String SESSIONPASSWORD = "sessionPassword";
	// 配置文件信息:是否发送过手机软硬件信息
	public static final String ISSENDOVER_MOBILEINFO = "issendover_mobileinfo";
	// 配置文件信息:地理定位信息
	public static final String GEOPOINT = "geoPoint";
	// 配置文件信息:二维码解码区域宽度
	public static final String SCANWIDTH = "scanWidth";
	// 配置文件信息:二维码解码区域高度
	public static final String SCANHEIGHT = "scanHeight";
	// 配置文件信息:是否创建过sd卡目录
	public static final String ISCREATSDDIC = "iscreatsddic";
	// 配置文件信息:新浪
	public static final String SINAOAUTHTOKEN = "sina_oauth_token";
	/**
	 * The token and its secret use separate keys. saveSinaAccessToken writes both in one commit.
	 */
	public static final String SINAOAUTHTOKENSECRET = "sina_oauth_token_secret";
	public static final String SINAACCESSTOKEN = "sinaAccessToken";
	/**
	 * 手机端用户资料
	 */
	// 配置文件信息:userid
	public static final String USERID = "userId";
	// 配置文件信息:用户账户
	public static final String USERNAME = "userName";
	// 配置文件信息:昵称
	public static final String NICNAME = "nickName";
	// 配置文件信息:个人资料是否公开
	public static final String USERINFO_ISOPEN = "userinfo_isopen";
	// 配置文件信息:真实姓名
	public static final String NAME = "name";
	// 配置文件信息:性别
	public static final String GENDER = "gender";
	// 配置文件信息:年龄
	public static final String AGE = "age";
	// 配置文件信息:联系类型
	public static final String CONTACTMETHOD = "contactMethod";
	// 配置文件信息:联系地址
	public static final String CONTACTADDRESS = "contactAddress";
	// 配置文件信息:微博
	public static final String WEIBOADDRESS = "weiboAddress";
	// 配置文件信息:QQ
	public static final String QQ = "qq";
	// 配置文件信息:生日
	public static final String BIRTHDAY = "birthday";
	// 配置文件信息:身份证
	public static final String IDNUMBER = "idNumber";
	// 配置文件信息:手机端是否有修改个人信息
	public static final String ISEDITUSERINFO = "isedited";
	/**
	 * 手机日历设置信息
	 */
	// 配置文件信息:日历通知是否开启
	public static final String CALENDAR_NOTIFYISOPEN = "calendar_notifyisopen";
	// 配置文件信息:电子券订单
	public static final String CALENDAR_DIANZIQUAN = "calendar_dianziquan";
	// 配置文件信息:会员卡
	public static final String CALENDAR_HUIYUANKA = "calendar_huiyuanka";
	// 配置文件信息:数字酒店
	public static final String CALENDAR_SHUZISC = "calendar_shuzisc";
	// 配置文件信息:电子酒店
	public static final String CALENDAR_DIANZISC = "calendar_dianzisc";
	// 配置文件信息:优惠抽奖
	public static final String CALENDAR_YOUHUICJ = "calendar_youhuicj";
	// 配置文件信息:风系家右上角
	public static final String CALENDAR_FENGEVENT = "calendar_fengevent";
	// 配置文件信息:全天通知
	public static final String CALENDAR_ALLDAYNOTIFY = "calendar_alldaynotify";
	// 配置文件信息:提示音
	public static final String CALENDAR_NOTIFYSOUND = "calendar_notifysound";
	// 配置文件信息:通知开始时间
	public static final String CALENDAR_NOTIFYSTARTTIME = "calendar_notifystarttime";
	// 配置文件信息:通知结束时间
	public static final String CALENDAR_NOTIFYENDTIME = "calendar_notifyendtime";
	// 配置文件信息:通知提前量
	public static final String CALENDAR_NOTIFYDAYS = "calendar_notifydays";
}
