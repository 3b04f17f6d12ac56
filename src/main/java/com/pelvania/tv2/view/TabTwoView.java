/*
 * Shows a list of video entries loaded from a server and lets a user subscribe with a phone number
 * or unsubscribe, storing that number in ShareData under the device ID. onCreate reads the device
 * ID and the stored number, builds the handler, views and adapter, and then refresh runs sendData:
 * a background thread fills resultList from JSON and the handler merges it into listData on the
 * main thread. Tapping an item with no stored number opens showMobile, then showweb, whose WebView
 * redirects are checked by webViewClient for result codes. exit calls the cancel URL and clears
 * the stored number on success. The field tmp is written on worker threads and read later on the
 * UI thread.
 */
package com.pelvania.tv2.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.AutoListView;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.common.MobileDialog;
import com.pelvania.tv2.common.UpdateDialog;
import com.pelvania.tv2.common.adapter.VideoInfoAdapter;
import com.pelvania.tv2.manage.Info;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.ReflectUtil;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.util.SpPayWebTest;
import com.pelvania.tv2.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabTwoView extends BaseActivity{
 AutoListView listView;
 int pagenow=1;
 Info info;
 List<com.pelvania.tv2.manage.Info> listData; 
 List<com.pelvania.tv2.manage.Info> resultList = new ArrayList<Info>();
 
 Context context;
 
Dialog dialog;
 TextView textview;
 WebView webview;
 ProgressDialog progressDialog;
 VideoInfoAdapter videoInfoAdapter;
 Handler handler;
 String tmp="";
 String Signature="";
 String ChannelID="";
 String mobile="";
 ShareData shareData;
 MobileDialog mobileDialog;
 UpdateDialog updateDialog;
 String mess="";
 TextView  text_exit;
 int WHAT_NET_ERROR=0x0079;
 int WHAT_INIT_SEND=0x0078;
 int WHAT_INIT_ERROR=0x007a;
 int WHAT_INIT_SUCESS=0x007b;
 String imei;
 String tradeNo="";
 boolean start=true;
 
  
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.view_two);
  try {
   context=mcontext;
   // The device ID comes from reflective calls to getSystemService and then getDeviceId, and it is
   // the key for every ShareData read and write here. Everything in this method shares one try, so
   // if this call throws, the handler, views and list are never set up.
   imei=(String) ReflectUtil.invoke(TelephonyManager.class, ReflectUtil.invoke(Context.class, mcontext, "getSystemService", Context.TELEPHONY_SERVICE), "getDeviceId");
   shareData=new ShareData(context);
   // An empty stored value means no subscription, and it decides both the unsubscribe link's
   // visibility and whether item taps prompt for a number.
   mobile=shareData.getValue(imei);
   // The handler has to exist before initData, because the first refresh posts to it when the load
   // finishes.
   initHander();
   initNew();
   
   initData();
  } catch (Exception e) {
   e.printStackTrace();
  }
 }
 
 
 @Override
 protected void onResume() {
  super.onResume();
  
 }
 
 
 public void initNew(){
  listView=(AutoListView)findViewById(R.id.list);
  text_exit=(TextView)findViewById(R.id.text_exit);
  listData=new ArrayList<Info>();
  
  // The unsubscribe link is shown only while a number is stored.
  if(TextUtils.isEmpty(mobile)){
   text_exit.setVisibility(TextView.GONE);
  }else{
   text_exit.setVisibility(TextView.VISIBLE);
  }
  text_exit.setOnClickListener(new View.OnClickListener() {
   
   @Override
   public void onClick(View v) {
    
    exit();
   }
  });
  
 
     
 }
 
 
 /**
  * 退订业务
  */
 @SuppressLint("NewApi")
 public void exit(){
  
  new Thread(new Runnable() {
   
   @Override
   public void run() {

    try {
     String tmpmobile=shareData.getValue(imei);
     
     // The response goes back into the shared field tmp, which the UI runnable below parses. If
     // doget throws, tmp still holds whatever was stored last.
     tmp=Constants.URL_PAY_CANCEL+"?mobile="+tmpmobile+"&pkey=57";
     
     tmp=LoadDataFromServer.doget(tmp);
     Logi.i("mobile"+tmpmobile+" json：" +tmp);
    
    } catch (Exception e) {
     Logi.e(e);
    }
    
    
    runOnUiThread(new Runnable() {
     
     @Override
     public void run() {
      
      try{
       // the JSON result sits between the <BODY> tags of the response
       String string=tmp.substring(tmp.indexOf("<BODY>")+"<BODY>".length(), tmp.lastIndexOf("BODY")-2);
 
       
       JSONObject obj=new JSONObject(string);
       String res_code=obj.getString("res_code");
       Logi.i(res_code);
       // Any code other than "0" jumps to the failure toast, and so does a response without the
       // BODY tags, since substring then throws. The stored number is left unchanged in both
       // cases.
       if(!"0".equals(res_code)){
        Logi.i("define exception...");
        throw new Exception();
       }
       // Clearing the value makes later item taps ask for a number again.
       shareData.putValue(imei, "");
       Toast toast=Toast.makeText(mcontext, "退订成功", Toast.LENGTH_SHORT);
       toast.setGravity(Gravity.CENTER, 0, 10);
       toast.show();
       text_exit.setVisibility(TextView.GONE);
      }catch(Exception e){
       Logi.e(e);
       Toast toast=Toast.makeText(mcontext, "退订失败", Toast.LENGTH_SHORT);
       toast.setGravity(Gravity.CENTER, 0, 10);
       toast.show();
      }
      
      
     }
    });
    
   }
  }).start();
  
  
 }
 
 /**
  * 手机号码提示框
  */
 public void showMobile() {
  // The previous dialog is closed first so only one number prompt is open at a time.
  if(mobileDialog!=null){
   mobileDialog.closeDialog();
  }
  mobileDialog=new MobileDialog(context);
  mobileDialog.createDialog("温馨提示", "请输入手机号码", "取消", "确定", new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    
    if(mobileDialog!=null){
     mobileDialog.closeDialog();
    }
    
   }
  }, new View.OnClickListener() {
   
   @Override
   public void onClick(View v) {
    
    try {
     mobileDialog.closeDialog();
     
     // Appending "" turns the EditText's Editable into a String. The field mobile is overwritten
     // before it is validated.
     mobile=mobileDialog.getEt_usertel().getText()+"";
 
     // Fewer than 11 characters is rejected; longer input is accepted as it is.
     if(TextUtils.isEmpty(mobile)||mobile.length()<11){
      Toast toast=Toast.makeText(mcontext, "要输入手机号码哦", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 10);
      toast.show();
      return ;
     }
     
     showweb();
     
    } catch (Exception e) {
     Logi.e(e);
    }
    
   }
   
  
  }
    ).show();
  
 }
 
 
 
 public void showweb(){
  dialog=new Dialog(this,R.style.DialogStyle);
  LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
  View dialogView=inflater.inflate(R.layout.alert_189, null);
  dialog.setContentView(dialogView);
  webview=(WebView)dialogView.findViewById(R.id.webview);
  WebSettings webSettings = webview.getSettings();
  webSettings.setJavaScriptEnabled(true);  
  webSettings.setUseWideViewPort(true);
  webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  
  webSettings.setDefaultTextEncodingName("UTF-8");
  // For example, a 1080-pixel-wide screen gives w = 810 and h = 810*16/9 - 150 = 1440 - 150 =
  // 1290.
  int w=StringUtil.getScreenWidth(context)*3/4;
  int h=w*16/9-150;
  Logi.i("w:"+w+" \t"+h);
  webview.setLayoutParams(new LinearLayout.LayoutParams(w, h));
  textview=(TextView)dialogView.findViewById(R.id.textview);
  
  dialog.show();
  
  new Thread(new Runnable() {
   
   @Override
   public void run() {

    try {
     // The result is fetched off the UI thread and kept in tmp, which the runnable below loads
     // into the WebView as HTML.
     tmp=new SpPayWebTest().web(mobile);
     runOnUiThread(new Runnable() {
      
      @Override
      public void run() {
       
       
       try {
        textview.setText("网页");
        webview.setWebViewClient(new webViewClient());
 
        
        webview.setWebChromeClient(new WebChromeClient());
 
         webview.loadDataWithBaseURL("about:blank", tmp, "text/html", "utf-8",null);  
         
       } catch (Exception e) {
        Logi.e(e);
       }
       
      }
      
      
      
      
     });
     
    } catch (Exception e) {
     Logi.e(e);
    }
    
   }
  }).start();
  
 }
 
 
 /**
  * 初始化handler
  */
 public void initHander(){
  if(handler==null){
   handler=new Handler(){
    @SuppressLint("NewApi")
    @Override
    public void handleMessage(Message msg) {
     super.handleMessage(msg);
     
     
     // The progress dialog was created in sendData before its thread started, so it exists by the
     // time this message arrives.
     progressDialog.dismiss();
     // Page 1 replaces the list contents; any other page appends the new batch. resultList holds
     // only the latest batch because sendData clears it first.
     if(pagenow==1){
      listView.onRefreshComplete();
      listData.clear();
      listData.addAll(resultList);
     }else{
      listView.onLoadComplete();
      listData.addAll(resultList);
     }
     // An empty batch, from a failed request or an empty list, shows the failure toast.
     if(resultList.size()==0){
      Toast.makeText(mcontext, "服务器请求失败...", Toast.LENGTH_SHORT).show();
     }
     listView.setResultSize(resultList.size());
     videoInfoAdapter.notifyDataSetChanged();
    };
   };
  }
 }
 
 
 /**
  * 初始化数据
  */
 public void initData(){
  initHander();
  videoInfoAdapter=new VideoInfoAdapter(mcontext,listData, imageLoader, animateFirstListener, options);
  listView.setAdapter(videoInfoAdapter);
  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
     long arg3) {
    
    try {
     String url=shareData.getValue(imei);
     // A stored "null", in any letter case, is treated the same as no number.
     if(TextUtils.isEmpty(url)||"null".equals(url.toLowerCase())){
      showMobile();
      return ;
     }
     
     // Positions above 0 shift down by one, so tapping position 3 opens listData index 2; position
     // 0 also maps to index 0.
     int pos=arg2;
     if(pos>0){
      pos=pos-1;
     }
     Info info=listData.get(pos);
     startActivity(new Intent(TabTwoView.this,VideoDetailView.class).putExtra("type", info.getType()).putExtra("img", info.getImg()));
    } catch (Exception e) {
     e.printStackTrace();
    }

   }
  });
  // Starts the first load as soon as the adapter is attached.
  refresh();
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  
 }
 
 public void sendData(){
  resultList.clear();
  progressDialog=ProgressDialog.show(context, "", "加载中...", true, true);
  new Thread(new Runnable() {
   @Override
   public void run() {
    try {
     if(pagenow==2){
      int i=2/0;
     }
     String tmp=LoadDataFromServer.doget(Constants.HTTP_ONE_GET_TMP);
    
     JSONObject object=new JSONObject(tmp);
     JSONArray array=new JSONArray(object.getString("list"));
     // Each entry is parsed in its own try, so one malformed entry is skipped and the rest are
     // kept.
     for(int i=0;i<array.length();i++){
      try {
       JSONObject ob=array.getJSONObject(i);
       info=new Info();
       info.setTitle(ob.getString("title"));
       info.setType(ob.getString("type"));
       info.setDescription(ob.getString("description"));
       info.setImg(ob.getString("img"));
       
       resultList.add(info);
      } catch (Exception e) {
       e.printStackTrace();
      }
     }
    } catch (Exception e) {
     e.printStackTrace();
    }finally{
     // Running this in finally means the handler is always called, so the progress dialog is
     // dismissed and the list updated even when loading fails.
     handler.sendEmptyMessage(0);
    }
    
   }
  }).start();
 }
 
 public void refresh(){
  // pagenow is reset to 1 so the handler replaces the list rather than appending to it.
  listData.clear();
  pagenow=1;
  sendData();
 }
 
 
 @Override
 protected void onStop() {
  
  super.onStop();
 }
 
 
 public class webViewClient extends WebViewClient{

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
   
   
   Logi.i("shouldOverrideUrlLoading    "+url);
   
   // Result codes are checked only on URLs that do not contain "a=buy_result".
   if(!url.contains("a=buy_result")){
    Logi.i("too....");
    
    // "res_code=0" means a new order and "res_code=10131" a repeat order. Both store the entered
    // number, so the user counts as subscribed either way.
    if(url.contains("res_code=0")){
     shareData.putValue(imei, mobile);
     // The page is blanked before the dialog closes, which stops any further loading in it.
     webview.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8",null);  
     dialog.dismiss();
     
     
     Toast toast=Toast.makeText(mcontext, "订购成功", Toast.LENGTH_SHORT);
     toast.setGravity(Gravity.CENTER, 0, 10);
     toast.show();
     
     text_exit.setVisibility(TextView.VISIBLE);
     
    }else if(url.contains("res_code=10131")){
     shareData.putValue(imei, mobile);
     webview.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8",null);  
     dialog.dismiss();
     
     
     Toast toast=Toast.makeText(mcontext, "重复订购", Toast.LENGTH_SHORT);
     toast.setGravity(Gravity.CENTER, 0, 10);
     toast.show();
     
     text_exit.setVisibility(TextView.VISIBLE);
    }
   }
   

   
   // Returning false lets the WebView load the URL itself after these checks.
   return false;
  }
  
 }
 
 
}
