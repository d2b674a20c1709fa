/*
 * Sends the current QR code's content to the backend as a form POST and reduces the reply to a map
 * that always holds a "status" of "0" or "1" and a "msg". The code id, type and content come from
 * Globals. The user id also comes from Globals unless it is 0, in which case it is read from the
 * "userId" preference. Any exception is reported as failure.
 */
package com.fenvabex.feng.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.BaseBean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class FengHttpSendServiceUtil {

	public static Map<String, String> SendSaveQrText(Context context) {
		Map<String, String> resultMap = new HashMap<String, String>();

		String kmaid =   new StringBuffer().append(Globals.KMAID).toString();//大码魔Code-id
		String userid = "";
		
		//全局里面没有userid则从共享首选项文件里面取
		if(Globals.USERID != 0){
			userid = new StringBuffer().append(Globals.USERID).toString();//大码魔user-id
		}else{
		    // A missing preference yields 0, so userid becomes "0".
		    SharedPreferences mySharedPreference = context.getSharedPreferences("fenvabex", Context.MODE_APPEND);
		    userid =  new StringBuffer().append( mySharedPreference.getInt("userId", 0)).toString();//大码魔user-id
		}
		
	    String uploadurl ="http://makecode.example/apps/MakeCode.action";//后端的地址
		String tranditionContent = InitQrContent();
		byte type= Globals.TYPE; 
		Map<String, String> header = new HashMap<String, String>();
		HttpClient hc = new HttpClient(uploadurl, 30);
		try {
			hc.addField("codeid", kmaid);
			hc.addField("userid", userid);
			// Bit 0x10 is set on the stored type before sending, so a type of 1 is sent as 17.
			hc.addField("type", Integer.valueOf(type | 0x10));
			// The one-argument URLEncoder.encode uses the platform default charset.
			hc.addField("content", URLEncoder.encode(tranditionContent));

			// 响应
			HttpResult hRet = hc.post(header, null);
			System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody() + "], message="
					+ hRet.getError());
			if (null == hRet || hRet.equals("") || "".equals(hRet.getBody())) {
				resultMap.put("status", "1");
				resultMap.put("msg", "空码赋值失败");
			} else {
				// A non-zero status puts the body's "message" field into msg, and optString gives
				// an empty string when that field is absent; a body that isn't JSON throws and
				// lands in the catch.
				int status = new JSONObject(hRet.getBody()).getInt("status");
				if (status == 0) {
					resultMap.put("status", "0");
					resultMap.put("msg", "空码赋值成功");
				} else {
					resultMap.put("status", "1");
					resultMap.put("msg", new JSONObject(hRet.getBody()).optString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put("status", "1");
			resultMap.put("msg", "空码赋值失败");
		}
		return resultMap;

	}

	public static  String InitQrContent() {
			String ctt = CodeAdapter.getContent((BaseBean)Globals.qrObj, true);
			return ctt;
	}

}
