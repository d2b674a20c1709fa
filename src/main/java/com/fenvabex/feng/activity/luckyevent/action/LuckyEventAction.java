/*
 * Posts an id to a caller-supplied URL and flattens the JSON reply into a string map. In that map,
 * status "0" marks a usable result and "1" marks failure. A normal reply adds result ("0" for no
 * win, "1" for a win) and info. A win also adds the activity name, validity window, activity times
 * and shop id.
 */
package com.fenvabex.feng.activity.luckyevent.action;

import android.content.Context;

import com.fenvabex.feng.activity.base.BaseAction;
import com.fenvabex.feng.activity.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页-抽奖活动Action
 */
public class LuckyEventAction extends BaseAction {

    public static final String module = "LuckyEventAction";
    /**
     * Never read by the static getLuckyEvent.
     */
    Context context = null;

    public LuckyEventAction(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 查询抽奖结果
     * 
     * @param url 请求抽奖活动链接
     * @param id 请求参数id
     */
    public static Map <String, String> getLuckyEvent (String url ,
                                                      String id) {
        // Returned empty when data.result is neither 0 nor 1, for example 2, or when an exception
        // is thrown before any entry is added.
        Map <String, String> resultMap = new HashMap <String, String>();

        Map <String, String> params = new HashMap <String, String> ();
        params.put("id", id);
        try {
            // Sends the id as the only form parameter through HttpClientUtil.
            String result = HttpClientUtil.doPost(url, params);
            if (result == null || result.length() == 0 || result.equals("")) {
                //返回空
                resultMap.put("status", "1"); // 0:返回正常 1:失败
                resultMap.put("msg", "获得内容失败");
                return resultMap;
            }

            JSONObject json = new JSONObject(result);
            // getInt throws if status is missing or not numeric. The catch then returns the map
            // still empty.
            int status = json.getInt("status");
            if (status == 0) {
                //返回正确
                JSONObject jsonData = json.getJSONObject("data");
                // A missing data object or result field throws at this point, which also returns
                // an empty map.
                int islucky = jsonData.getInt("result");
                if (islucky == 0) {
                    //未中奖
                    resultMap.put("status", "0"); // 0:返回正常 1:失败
                    resultMap.put("result", "0"); //0:未中奖 1:中奖
                    resultMap.put("info", json.getJSONObject("data").getString("info")); //抽奖文案
                    return resultMap;
                } else if(islucky == 1){
                    //中奖
                    resultMap.put("status", "0"); // 0:返回正常 1:失败
                    resultMap.put("result", "1"); //0:未中奖 1:中奖

                    resultMap.put("info", json.getJSONObject("data").getString("info")); //抽奖文案
                    // Entries are added one at a time. If a later field such as shopid is missing,
                    // getString throws, and the caller gets a partial map holding status "0",
                    // result "1" and the fields read before it.
                    resultMap.put("activityname", json.getJSONObject("data").getString("activityname")); //活动名称
                    resultMap.put("effectivebegin", json.getJSONObject("data").getString("effectivebegin")); //有效起始时间
                    resultMap.put("effectiveend", json.getJSONObject("data").getString("effectiveend")); //有效结束时间
                    resultMap.put("starttime", json.getJSONObject("data").getString("starttime")); //活动开始时间
                    resultMap.put("endtime", json.getJSONObject("data").getString("endtime")); //活动结束时间
                    resultMap.put("shopid", json.getJSONObject("data").getString("shopid")); //活动商家id
                    return resultMap;
                }
            } else {
                //服务器返回异常
                resultMap.put("status", "1"); // 0:返回正常 1:失败
                // If msg is absent, getString throws after status was stored, so the caller sees
                // status "1" with no msg key.
                resultMap.put("msg", json.getString("msg")); //错误描述信息

                return resultMap;
            }
        } catch (Exception e) {
            // Exceptions are only printed. The method still returns the map as it stood when the
            // exception was thrown.
            e.printStackTrace();
        }

        return resultMap;
    }
}
