/*
 * Collects a feedback type, a contact detail and the feedback text, then on submit posts them as
 * form fields and shows the server's answer in a toast. Contact and content must be non-empty
 * before anything is sent, while the type may be empty.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class MoreFeedbackActivity extends Activity {
	
	private EditText feedbackType,feedbackConnection,feedbackContent;
	private Button feedbackSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		feedbackType = (EditText) findViewById(R.id.feedback_type);
		feedbackConnection = (EditText) findViewById(R.id.feedback_conn);
		feedbackContent = (EditText) findViewById(R.id.feedback_content);
		feedbackSubmit = (Button) findViewById(R.id.btn_feedback_submit);
		feedbackSubmit.setOnClickListener(new FeedbackConmitBtnOnclickListener());
		
	}
	
	class FeedbackConmitBtnOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try{
				String feedbackTypeStr = feedbackType.getText().toString();
				String feedbackConnectionStr = feedbackConnection.getText().toString();
				// Contact is checked before content, so with both empty only the contact toast
				// shows.
				String feedbackContentStr = feedbackContent.getText().toString();
				
				/**
				 * 联系方式验证
				 */
				if(feedbackConnectionStr == null || feedbackConnectionStr.equals(""))
				{
					Toast.makeText(MoreFeedbackActivity.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
				
				}else if(feedbackContentStr == null || feedbackContentStr.equals(""))
				{
					Toast.makeText(MoreFeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
					
				}else
				{	
					// Sent as form pairs named type, connection and content.
					List<NameValuePair> listParams = new ArrayList<NameValuePair>();
					listParams.add(new BasicNameValuePair("type", feedbackTypeStr));
					listParams.add(new BasicNameValuePair("connection", feedbackConnectionStr));
					listParams.add(new BasicNameValuePair("content", feedbackContentStr));
					
					HttpResponse response = HttpOperator.doPost("http://app.example/apps/fb/fb.action", listParams);
					HttpEntity entity = response.getEntity();
					
					if( entity!= null){
					 byte[] result;
						try {
							result = EntityUtils.toByteArray(entity);
							String msg = EncodingUtils.getString(result, "UTF-8");
							JSONObject json = new JSONObject(msg);
							int status = json.getInt("status");
							// Status 0 means accepted; any other status shows the server's msg
							// text, or nothing when msg is empty.
							if(status==0)
							{
								Toast.makeText(MoreFeedbackActivity.this, "提交反馈成功", Toast.LENGTH_SHORT).show();
							}else
							{
								String errorInfo = json.getString("msg");
								if( errorInfo!=null && !errorInfo.equals("")){
									Toast.makeText(MoreFeedbackActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
							
								}
								
							}
						} catch (Exception e) {
							// Read or parse failures are only logged here, so the user sees no
							// toast for them.
							e.printStackTrace();
						}
					}
					
				}
				
			}catch(Exception e)
			{
				// Any exception outside the inner try lands here and shows a failure
				// toast.
				Toast.makeText(MoreFeedbackActivity.this, "提交反馈失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		
		
	}

}
