/*
 * Shows one news article in a WebView and lets the reader comment on it, save it and share it. The
 * URL from the intent is loaded with the inherited uid appended, while an unmodified copy in
 * targeturl is what shares point to. Comments go into the page through a javascript sendMessage
 * call; saving calls the server on a worker thread and flips the save icon on the UI thread. The
 * share popup dispatches to Weibo, WeChat chat or Moments, or QQ, using the title, summary and
 * targeturl fields, where summary is replaced by each page title the WebView reports.
 */
package com.pelvania.tv2.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.common.SharePopupWindow;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.StringUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class NewDetailView extends BaseActivity {
	long costtime = 0;
	String TAG = "WebViewActivity";
	String new_id = "7";// 新闻id
	TextView text_web_title;
	// 腾讯
	private IWXAPI api;
	NewDetailView context;
	String commandURL = "";
	WebView webview;
	WebView webview_load;
	/**
	 * Static, so it is shared by every instance; the share menu sets it to 0 for WeChat chat or 1
	 * for Moments just before AsyShare reads it.
	 */
	private static int scene = 0;
	String aid = "";
	RelativeLayout re_comment_btn, re_comment_share;
	TextView text_comment_num;
	LinearLayout li_share;
	ProgressDialog progressDialog;
	EditText edit;
	String body = "";
	/**
	 * Overwritten by each save answer and then flipped on the UI thread; only an interrupted
	 * request leaves the previous value to decide the icon.
	 */
	boolean issaveing = true;

	Handler handler ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		costtime = System.currentTimeMillis();
		commandURL = getIntent().getStringExtra("url");
		// targeturl takes the URL before uid is appended, so shared links do not carry the
		// reader's uid.
		targeturl = commandURL;
		aid = getIntent().getStringExtra("aid");
		context = this;
		setContentView(R.layout.view_news_detail);
		edit = (EditText) findViewById(R.id.edit_user);
		li_share = (LinearLayout) findViewById(R.id.li_share);
		if (StringUtil.getNetState(context).equals("")) {
			li_share.setVisibility(View.GONE);
		}
		webview = (WebView) findViewById(R.id.webview_load);
		progressbar = (ProgressBar) findViewById(R.id.webview_progressbar);
		progressbar.setProgress(10);
		web_browser_title = (TextView) findViewById(R.id.text_web_title);
		// With commandView, followed links load in this WebView as they are, without passing
		// through changeImeiurl.
		webview.setWebViewClient(new commandView());
		webview.setWebChromeClient(new commandChrome());
		WebSettings webSettings = webview.getSettings();
		webSettings.setAppCacheEnabled(true);
		
		// 启用支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);// 隐藏缩放按钮
		webSettings.setSupportZoom(false); // 不支持缩放
		webSettings.setUseWideViewPort(false); // 不使用宽视口
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 附加uid参数
		commandURL = changeImeiurl(commandURL);
		
		// Loads the URL that now carries uid; the error page later links back to this same value.
		webview.loadUrl(commandURL);
		// Enter hides the keyboard and sends the comment; onKey fires for both key down and key
		// up, and the second call finds the field already cleared, so only one message goes out.
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean t = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					sendcomment(null);
					t = true;
				}
				return t;
			}
		});
	}
	
	
	
	public void back(View v){
		onBackPressed();
	}
	
	
	
	public void sendcomment(View v){
		// uid.substring(11) needs a uid of at least 11 characters or it throws; a 15-character uid
		// contributes its last four characters after the prefix.
		String nick = "游客"+uid.substring(11);
		String comment = edit.getText() +"";
		comment=comment.trim();
		edit.setText("");
		if (!"".equals(comment)) {
			// 转义后放入javascript字符串
			comment = comment.replace("\\", "\\\\").replace("'", "\\'");
			webview.loadUrl("javascript:sendMessage('"+uid+"','"+nick+"','"+comment+"')");
		}
	}
	/**
	 * 给url附加uid参数
	 */
	public String changeImeiurl(String commandURL){
		// Adds uid unless a uid parameter is already there. Examples: a.html becomes a.html?uid=U,
		// a.html?x=1 becomes a.html?x=1&uid=U, and a.html?uid=5 is returned unchanged.
		if (!commandURL.contains("?")) {
			commandURL += "?uid="+uid;
		}else {
			if (!commandURL.contains("?uid=") && !commandURL.contains("&uid=")) {
				commandURL += "&uid="+uid;
			}
		}
		return commandURL;
	}
	
	/*
	 * 收藏
	 */
	public void save(final View view) {
		// A missing article id or an empty uid stops before any request, with a toast.
		if (TextUtils.isEmpty(aid)) {
			Toast.makeText(context, "收藏文章失败", Toast.LENGTH_SHORT).show();
		}else {
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(context, "当前未登陆", Toast.LENGTH_SHORT).show();
			}
			else {
				// Each request dismisses its own dialog; the field is cleared only if no later tap
				// replaced it.
				final ProgressDialog dialog = ProgressDialog.show(context, "新闻...", "收藏 ...", true,true);
				progressDialog = dialog;
				
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(200);
							String result = LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE+"uid="+uid+"&aid="+aid);
							// The answer holds "0" when the article is now saved.
							issaveing = result.contains("0");
						} catch ( InterruptedException e) {
							e.printStackTrace();
						}
						// Dialog and icon changes must run on the UI thread, so the result is
						// handed back through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								if (progressDialog == dialog) {
									progressDialog = null;
								}
								// A "0" answer shows the icon_save_new_b background; any other
								// answer shows icon_save_new. The flag is then inverted, though
								// the next request overwrites it again.
								if (issaveing) {
									view.setBackgroundResource(R.drawable.icon_save_new_b);
									issaveing = false;
								}else {
									view.setBackgroundResource(R.drawable.icon_save_new);
									issaveing = true;
								}
							}
						});
					}
				}).start();
			}
		}
	}
	

	/**
	 * Builds the popup each time and anchors it bottom-centre on id_new_detail; initShare runs
	 * right after it is shown, so the SDK clients exist before the reader picks an item. Any
	 * exception is only printed.
	 */
	public void share(View view) {
		try {
			// 实例化
			menuWindow = new SharePopupWindow(context, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) context.findViewById(R.id.id_new_detail), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局底部居中显示
			initShare();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 新浪图文分享
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVideo, boolean hasVoice) {
		// Only hasText and hasWebpage are read; the music, video and voice flags have no effect.
		// The text part is empty, and the webpage part carries title, summary, the share logo and
		// targeturl.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		if (hasText) {
			TextObject textObject = new TextObject();
			textObject.text = "";
			weiboMessage.textObject = textObject;
		}

		if (hasWebpage) {
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = title;
			mediaObject.description = summary;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_logo);

			// 设置 Bitmap 类型的缩略图到网页对象里
			mediaObject.setThumbImage(bitmap);
			mediaObject.actionUrl = targeturl;
			mediaObject.defaultText = "sh";
			weiboMessage.mediaObject = mediaObject;
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		mWeiboShareAPI.sendRequest(context, request);
	}

	SharePopupWindow menuWindow;
	/**
	 * Dismisses the popup before dispatching on the tapped row's id; an unknown id just closes it.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.re_share_1:
				// 新浪微博
				sendMultiMessage(true, false, true, false, false, false);
				break;
			case R.id.re_share_2:
				// 微信
				scene = 0;
				// WeChat sharing runs in AsyShare, so decoding and compressing the logo happen off
				// the UI thread.
				new AsyShare().execute("");
				break;
			case R.id.re_share_3:
				// 朋友圈
				scene = 1;
				new AsyShare().execute("");
				break;
			case R.id.re_share_4:
				// qq
				shareqq();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Defaults for every share; summary is replaced by the page title once the WebView reports
	 * one, and targeturl is filled in onCreate.
	 */
	String title = "央视财经";
	String targeturl = "";
	String summary = "国内领先的互动分享和个性化定制的移动阅读平台";
	String img = "http://s0.news.example/icon/icon_share_logo.png";
	String appName = "央视财经";

	IWeiboShareAPI mWeiboShareAPI;
	Tencent tencent;
	public void initShare() {
		tencent = Tencent.createInstance(Constants.APP_ID_QQ, context);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_WEIBO_APP_KEY");
		initWECHAT();
	}

	/**
	 * Sends title, logo URL, targeturl, summary and app name to QQ; the listener ignores
	 * completion, cancel and error alike.
	 */
	public void shareqq() {
		Bundle params = new Bundle();
		int mExtarFlag = 1;
		params.putString("title", title);
		params.putString("imageUrl", img);
		params.putString("targetUrl", targeturl);
		params.putString("summary", summary);
		params.putString("appName", appName);
		params.putInt("req_type", 1);
		params.putInt("cflag", mExtarFlag);
		tencent.shareToQQ(this, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object arg0) {
			}

			@Override
			public void onError(UiError arg0) {
			}

		});
	}

	/**
	 * Creates and registers the WeChat client; initShare calls it, so WeChat sharing depends on
	 * the share popup having been opened first.
	 */
	public void initWECHAT() {
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID_WX, false);
		api.registerApp(Constants.APP_ID_WX);
	}

	// 微信分享
	public void shareWEChat(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targeturl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = summary;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_logo);
		msg.thumbData = Util.bmpToByteArray(bmp, true);
		// The bitmap is recycled once it has been turned into thumbnail bytes, since only
		// thumbData travels with the message.
		bmp.recycle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * Runs shareWEChat on a background thread with the static scene value; it returns nothing and
	 * has no post-execute step.
	 */
	class AsyShare extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			shareWEChat(scene);
			return null;
		}
	}

	ProgressBar progressbar;
	TextView web_browser_title;
	/**
	 * Below 100 the bar is shown and follows the progress; at 100 it is hidden.
	 */
	class commandChrome extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE) {
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			summary = title;
			// Only the first 10 characters are shown, so a 14-character title shows 10, while
			// summary keeps the full title for sharing.
			if (title.length() > 10) {
				web_browser_title.setText(title.substring(0, 10));
			} else {
				web_browser_title.setText(title);
			}
		}
	}

	/**
	 * Loads every tapped link in this WebView as it stands, and hides the progress bar when any
	 * page finishes or fails.
	 */
	public class commandView extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressbar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("commandWEB error", "error:" + errorCode + description);
			progressbar.setVisibility(View.GONE);
			// On a load error the WebView shows an inline page whose single link points back to
			// commandURL, so tapping it retries the original address with uid; the base URL is
			// commandURL as well.
			body = "<html><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><meta name='viewport' content='width=640, user-scalable=no, target-densitydpi=device-dpi'>"
					+ "\t<meta charset='UTF-8'><head></head><body  style='text-align: center;'><div style='    font-size: 1.5em;    margin-top: 7em;    text-align: center;'> "
					+ "<a style='text-decoration: none;' href='"
					+ commandURL
					+ "' >网络失败,点击重连....\t\t</div></body></html>";
			webview.loadDataWithBaseURL(commandURL, body, "text/html", "utf-8", commandURL);
		}
	}

	/**
	 * WebViewClient 类是个辅助类，主要帮助Webview处理各种通知、请求事件。
	 * 
	 * @shouldOverrideUrlLoading(WebView view, String url)
	 *                                                    如果不这样做，当你试图加载一个超链接时，Android系统会启动一个能够处理http请求的应用程序-一般为浏览器（默认浏览器）。
	 *                                                    然后，加载你所试图加载的url。因此，通常情况下你应该“override”
	 *                                                    这个方法，通过返回true结束该方法，同时通过
	 *                                                    view.loadUrl(url)
	 *                                                    将该新连接加载到你的WebView显示组件。
	 */
	public class webViewClient extends WebViewClient {
		/**
		 * Unlike commandView, routes each followed link through changeImeiurl so the next page
		 * also receives uid.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(changeImeiurl(url));
			return true;
		}

	}
}
