/*
 * Completes a WeChat login when the activity is opened with an authorization response. On success,
 * a background thread trades the code for an access token and openid, fetches the user's profile,
 * stores the nickname and starts a bind request on a second thread. The bind stores the returned
 * uid, or clears the nickname if it fails. The activity finishes either way, returning
 * CHANNELRESULT only when a nickname was read.
 */
package com.pelvania.tv2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.view.TabFourView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WXEntryActivity extends Activity {
	private IWXAPI api;
	String code="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before handleIntent, because the worker threads write through shareData.
		initWEICHAT();
		handleIntent(this.getIntent());
	}
	
	public void initWEICHAT(){
		shareData = new ShareData(this);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A response delivered while the activity is already running goes through the same
		// handling.
		this.handleIntent(intent);
	}
	
	
	
	private void handleIntent(Intent intent) {
		
		try{
			// If reading the response from the extras throws, the outer catch finishes the
			// activity with no result set.
			SendAuth.Resp resp=new SendAuth.Resp(intent.getExtras());
			if(resp.errCode==0){
				// The token field carries the authorization code that sendWeichat exchanges for an
				// access token.
				code=resp.token;
				//用户同意
				   new Thread(new Runnable(){
							public void run(){
								//获取微信信息
								result = sendWeichat(code); 
								String nickname="";
										 try{
											 	Logi.i("--"+result);
												// When sendWeichat fails it returns an empty string,
												// so parsing throws, nickname stays empty and the
												// activity finishes without a result.
												JSONObject ob=new JSONObject(result);
												nickname=ob.getString("nickname");
												String openid=ob.getString("openid");
												 shareData.putValue(Constants.LOGIN_USERNAME, nickname);
												// bind runs on its own thread, so the activity may
												// finish before the uid is stored.
												bind(Constants.HTTP_ONE_USERBING_WX+openid);
											 }catch(Exception e){
												 e.printStackTrace();
											 }
										 
										 //跳转页面
										 if(!"".equals(nickname)){
											 runOnUiThread(new Runnable(){
												public void run() {
													Intent intent = new Intent(getApplicationContext(), TabFourView.class);
													setResult(Constants.CHANNELRESULT, intent);
													finish();
												}
											 });
										 }else{
											 finish();
										 }
									
							}
						}).start();
			}else{
				finish();
			}
		}catch(Exception e){
			finish();
		}
	}
	
	String result = "";
	ShareData shareData;
	  /**
	   * The first request turns the code into access_token and openid, and the second fetches the
	   * user info with them. Any failure logs the stack trace and returns an empty string.
	   */
	  private String sendWeichat(String TXcode){
		  String result="";
		  try {
			String WX_ACCESS_TOKEN_URL="https://api.weixin.qq.com/sns/oauth2/access_token"
				+"?appid=" + Constants.APP_ID_WX + "&secret="
				+ Constants.APP_KEY_WX + "&code=" + TXcode + "&grant_type=authorization_code";
			String reString = sendGetHttp(WX_ACCESS_TOKEN_URL);
			JSONObject json=new JSONObject(reString); 
			String access_token =json.getString("access_token");
			String openid=json.getString("openid");
			String WXUserMessage="https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
			result = sendGetHttp(WXUserMessage);
		  } catch (Exception e) {
	            StringWriter sw = new StringWriter();
				PrintWriter pw= new PrintWriter(sw);
				e.printStackTrace(pw);
				Logi.e(sw.toString());
				result = "";

		  }
		  return result;
	}
	  
	/**
	 * Lines are joined with no separators. The finally block closes the reader and disconnects
	 * even if reading fails.
	 */
	public static String sendGetHttp(String url) throws Exception {  
       
        //构造URL对象  
        URL myUrl = new URL(url);
        //打开URL连接  
        HttpURLConnection httpUrl = (HttpURLConnection) myUrl.openConnection();
        //建立实际的连接  
        httpUrl.connect();  
        //获取返回的数据  
        BufferedReader br = new BufferedReader(new InputStreamReader(  
                httpUrl.getInputStream()));  
        //读取数据  
        String line = null;  
        StringBuffer sb = new StringBuffer();  
        try {
            while ((line = br.readLine()) != null) {  
                sb.append(line);  
            }  
        } finally {
            br.close();
            httpUrl.disconnect();
        }
        return sb.toString();  
    }
	
	/**
	 * Any failure, such as a missing uid, clears the stored nickname and so undoes the login.
	 */
	public void bind(final String url){
		new Thread(new Runnable(){
			public void run(){
				try{
				String result=LoadDataFromServer.doget(url);
					JSONObject obj = new JSONObject(result);
					String uid = obj.getString("uid");
					shareData.putValue(Constants.LOGIN_USERID, uid);
				}catch(Exception e){
					Logi.p(e);
					//没有uid：撤销登录
					shareData.putValue(Constants.LOGIN_USERNAME, "");
				}
			}
		}).start();
		
	}
}
