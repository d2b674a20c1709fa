/*
 * Wraps three server calls that are all built the same way: an HttpClient made with a URL and the
 * value 30, form fields or a file part, a post, and a body parsed by JsonAdapter into a bean. The
 * shop list goes to a fixed address, while upload and code generation take their URL from the
 * caller. Each call logs the status, body and error to standard output, and turns any exception
 * into a MelrifenException with a fixed message. A body that does not parse yields null. The
 * upload method is static and needs no instance, while the others keep the Context passed to
 * BaseAction.
 */
package com.melrifen;

import android.content.Context;

import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.bean.FileUploadALlResponse;
import com.melrifen.bean.MakeCodeAllResponseBean;
import com.melrifen.bean.ShopListBean;
import com.melrifen.exception.MelrifenException;
import com.melrifen.http.FileUtils;

import java.util.Map;

import org.prilelor.api.context.JsonAdapter;
import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

/**
 * 封装的action 接口访问
 * 
 */
public class MelrifenAction extends BaseAction {

    public final static String module = "EbuyAction";

    private Context context = null;
    private String cur_url = null;

    public MelrifenAction(Context context){
        super(context);
        this.context = context;
    }
    
    /**
     * Posts the page number as a form field to the fixed shop-list address and maps the JSON body
     * onto ShopListBean. Returns null when JsonAdapter.parse gives null, and any exception from
     * the post or the mapping becomes a MelrifenException without its cause.
     */
    public ShopListBean getShopList(int page) throws MelrifenException {
        
        ShopListBean obj = null;
        try {
            HttpClient hc = new HttpClient("http://api.shop.example/ebuy/fx/shoplist", 30);
            hc.addField("page", page);
            
            HttpResult hRet = hc.post(null, null);
            // The status is only logged, never checked, so an error response's body still goes to
            // the parser below.
            System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody() + "], message="+ hRet.getError());
            
            String result = hRet.getBody();
            JsonAdapter parser = JsonAdapter.parse(result);
            if (parser != null) {
                obj = parser.get(ShopListBean.class);
            }
        } catch (Exception e) {
            throw new MelrifenException("获取商家列表失败");
        }
        return obj;
    }
    
    
    /**
     * 文件上传
     * @param filePath 
     * @param filetype 
     * @param url 上传地址
     * @param params 
     * @return
     * @throws MelrifenException
     */
	public static FileUploadALlResponse doNewPostFileupload(String filePath,String filetype,String url,Map<String, String> params) throws MelrifenException{
		// Returns null when the body does not parse as JSON. Any failure in reading, posting or
		// parsing becomes a MelrifenException with a fixed message, and the cause is dropped.
		FileUploadALlResponse obj = null;
		try {
			HttpClient hc = new HttpClient(url, 30);

			String filename = filePath;
			// The whole file is read into one byte array before the post, so memory use grows with
			// the file size.
			byte[] bytenew = FileUtils.readFileStream(filename);
			// The bytes go in the part named content, together with filePath and filetype as
			// given.
			hc.addFile("content",filePath, filetype, bytenew);
			
			HttpResult hRet = hc.post(null, null);
			System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody() + "], message="+ hRet.getError());
			
			String result = hRet.getBody();
			JsonAdapter parser = JsonAdapter.parse(result);
			if (parser != null) {
				obj = parser.get(FileUploadALlResponse.class);
			}
			
		} catch (Exception e) {
			throw new MelrifenException("上传文件失败");
		}
		return obj;
	}
    
    
    
    /**
     * 扩展码 QR 生码器
     */
    public MakeCodeAllResponseBean dynamicMakeCode(String codeid,String content,String type, String url) throws MelrifenException {
        
        // Returns null when the body does not parse. Any exception becomes a MelrifenException with
        // a fixed message.
        MakeCodeAllResponseBean obj = null;
        try {
            // content and type are sent on every call, to whatever URL the caller passes.
            HttpClient hc = new HttpClient(url, 30);
            hc.addField("content", content);
            hc.addField("type", type);
            
            // A null type skips this block. Only when type equals the text form of
            // Globals.QROBJTYPE_DYNAMIC_ISKMA are codeid and userid added, and their values come
            // from Globals.KMAID and Globals.USERID, turned into text by the empty-string
            // concatenation.
            if(type!=null && type.equals(""+Globals.QROBJTYPE_DYNAMIC_ISKMA)){
            	String codeid_kma = Globals.KMAID+"";
            	String userid_kma = Globals.USERID+"";
            	hc.addField("codeid", codeid_kma);
                hc.addField("userid", userid_kma);
            }
            
            HttpResult hRet = hc.post(null, null);
            System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody() + "], message="+ hRet.getError());
            
            String result = hRet.getBody();
            JsonAdapter parser = JsonAdapter.parse(result);
            if (parser != null) {
                obj = parser.get(MakeCodeAllResponseBean.class);
            }
        } catch (Exception e) {
            throw new MelrifenException("生码失败");
        }
        return obj;
    }

}
