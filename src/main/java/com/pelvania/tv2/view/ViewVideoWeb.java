/*
 * Plays a video and shows a web page in the same screen. Intent extras replace the default video
 * address (urlvideo) and page address (url), both of which start as the same file on the server.
 * initView starts playback after a 500 ms delay and loads the page with a uid parameter added.
 * Playback is released in onStop and started again from the beginning in onRestart.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.CallBackPlay;
import com.pelvania.tv2.common.MyVideoView;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;

/**
 * 视频页面
 */

public class ViewVideoWeb extends BaseActivity {
	Context context;
	WebView webview;

	String urlvideo = Constants.SERVER + "/appPackage/list0.mp4";

	MyVideoView mVideoView;
	/**
	 * Loaded into the WebView, not the player.
	 */
	String url = Constants.SERVER + "/appPackage/list0.mp4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.view_videoweb);
		// initData must run first, because initView reads both address fields to start playback
		// and load the page.
		initData();
		initView();
	}

	/**
	 * Only creating and starting the thread is inside this try. An exception thrown later, inside
	 * startPlay on the UI thread, never reaches the toast.
	 */
	private void playurl() {
		try {
			Logi.i("playurl " + urlvideo);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mVideoView.startPlay(mcontext, urlvideo);
						}
					});

				}
			}).start();

		} catch (Exception e) {
			Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logi.i("mVideoView.onDestroy");
		// Playback is released whenever the activity stops, and onRestart starts it again.
		mVideoView.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Starts urlvideo again from the beginning, with the same 500 ms delay.
		playurl();
	}

	public void initData() {
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}
		if (getIntent().getStringExtra("urlvideo") != null) {
			urlvideo = getIntent().getStringExtra("urlvideo");
		}
	}

	public void initView() {
		mVideoView = (MyVideoView) findViewById(R.id.video_2);
		webview = (WebView) findViewById(R.id.webview);

		// Player events are ignored on this screen.
		mVideoView.setCallBackPlay(new CallBackPlay() {

			@Override
			public void onPrepared(long length_file, int length_Duration) {
			}

			@Override
			public void cach_finsh(long length_file) {

			}

			@Override
			public void cach_error() {

			}

			@Override
			public void download(String status, long percent) {
			}
		});
		playurl();

		initWeb();
	}

	private void initWeb() {
		try {
			webview.setWebViewClient(new WebViewClient());
			webview.setWebChromeClient(new WebChromeClient());
			WebSettings webSettings = webview.getSettings();
			webSettings.setAppCacheEnabled(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
			webSettings.setUseWideViewPort(false);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			// uid is appended once. A URL that already has a uid parameter is left unchanged.
			// The separator depends on whether a query string already exists.
			if (!url.contains("?uid=") && !url.contains("&uid=")) {
				if (url.contains("?")) {
					url += "&uid=" + uid;
				} else {
					url += "?uid=" + uid;
				}
			}
			webview.loadUrl(url);
		} catch (Exception e) {
			// Any failure during setup is only logged, and the WebView then stays empty.
			Logi.p(e);
		}
	}

}
