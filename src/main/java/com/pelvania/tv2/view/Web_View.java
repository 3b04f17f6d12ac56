/*
 * Shows the web page from the intent's "url" extra, with a title bar and a progress dialog. The
 * dialog closes when progress passes 80, when a page finishes, or when loading fails. On failure,
 * a local page with a centred link back to the original URL replaces the content, so tapping the
 * link retries. Every link followed stays inside this WebView.
 */
package com.pelvania.tv2.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.util.Logi;

public class Web_View extends BaseActivity {

	ProgressDialog progressDialog;
	long costtime = 0;
	WebView webview;
	String commandURL;
	TextView web_browser_title;
	String content;
	String TAG = "WebViewActivity";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		costtime = System.currentTimeMillis();
		// May be null without the extra. The error page turns it into "null" through
		// String.valueOf.
		commandURL = getIntent().getStringExtra("url");

		setContentView(R.layout.web_view);
		webview = (WebView) findViewById(R.id.web);

		web_browser_title = (TextView) findViewById(R.id.web_browser_title);
		webview.setWebViewClient(new commandView());
		webview.setWebChromeClient(new commandChrome());

		WebSettings webSettings = webview.getSettings();
		// 设置支持javascript脚本
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		Logi.i("webview url:" + commandURL);
		webview.loadUrl(commandURL);

		// Shown after loadUrl starts. The last argument makes it cancelable, so back can close it.
		progressDialog = ProgressDialog.show(this, "", "正在努力加载中 ...", true, true);
	}

	class commandChrome extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Closes the dialog before the page is complete. Together with onPageFinished, dismiss
			// may be called several times for one load.
			if (newProgress > 80) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Only the first 10 characters are shown, so a 14-character title loses its last 4.
			if (title.length() > 10) {
				web_browser_title.setText(title.substring(0, 10));
			} else {
				web_browser_title.setText(title);
			}

		}

	}

	public class commandView extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressDialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressDialog.dismiss();
			// The URL is HTML-escaped before it goes into the href attribute. Because commandURL
			// is also the base URL, tapping the link loads it again through
			// shouldOverrideUrlLoading.
			String body = "<html><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>"
					+ "<meta name='viewport' content='width=640, user-scalable=no, target-densitydpi=device-dpi'>"
					+ "\t<meta charset='UTF-8'><head></head>"
					+ "<body  style='text-align: center;'><div style='    font-size: 1.5em;    margin-top: 7em;    text-align: center;'> <a style='text-decoration: none;' href='"
					+ TextUtils.htmlEncode(String.valueOf(commandURL)) + "' >网络失败,点击重连....\t\t</div></body></html>";
			webview.loadDataWithBaseURL(commandURL, body, "text/html", "utf-8", commandURL);
		}
	}

	/**
	 * Click target that behaves like the system back action.
	 */
	public void back(View v) {
		onBackPressed();
	}
}
