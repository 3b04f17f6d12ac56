/*
 * Shows a splash screen with one of two random background images, then moves on when the user taps
 * it or after an 800 ms delay, whichever comes first. The tap listener and the delayed task share
 * the startnext flag and both set it on the UI thread, so loadmaintab runs at most once.
 * loadmaintab picks the next activity from the string extra read in onCreate. The class also has
 * helpers to create a directory, download an update package in the background and start
 * PushService.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.CommonUtil;
import com.pelvania.tv2.manage.FileUtils;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;

import java.io.File;

public class StartView extends BaseActivity {
	Context context = this;
	AlphaAnimation start_anima;

	RelativeLayout re_start;
	FileUtils fileUtils;
	int adIndex = 0;

	boolean startnext = false;
	/**
	 * Screen to open after the splash, read from the launching intent; null means the main tab
	 * screen.
	 */
	String URLExtra;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.view_start, null);
		setContentView(view);
		this.URLExtra=this.getIntent().getStringExtra(Constants.URLExtra);
		re_start = (RelativeLayout)findViewById(R.id.re_start);
		// Math.random() * 10 truncated to int gives 0 to 9. Values 6 to 9 (about four launches in
		// ten) show ad1 and keep that index; values 0 to 5 show ad2 and reset the index to 0.
		adIndex = (int) (Math.random() * 10);
		if (adIndex > 5) {
			re_start.setBackgroundResource(R.drawable.ad1);
		} else {
			adIndex = 0;
			re_start.setBackgroundResource(R.drawable.ad2);
		}
		initData();
		re_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the flag before navigating keeps the delayed task, or a second tap, from
				// opening the next screen a second time.
				if (!startnext) {
					startnext = true;
					loadmaintab();
				}
			}
		});

	}

	public void initData() {
		// Waits 800 ms off the UI thread, then posts navigation to the UI thread unless a tap
		// already triggered it; the posted task checks again, and also skips once back has
		// finished this screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!startnext) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!startnext && !isFinishing()) {
								startnext = true;
								loadmaintab();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * mkdir creates only the last path component, returns false without creating anything when a
	 * parent is missing, and its result is ignored here.
	 */
	public void initDir(String path) {
		File file = new File(path);
		if (!file.exists())
			file.mkdir();
	}
	
	private void checkUpdate() {
		if (!isupdate)
			return;
		Logi.i("版本需要更新..." + downloadurl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String subUrl = downloadurl.replaceAll("[^\\w]", "");
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/" + subUrl + ".apk";
				File file = new File(path);
				if (file.exists())
					return;
				boolean result = CommonUtil.getInstance().download(downloadurl);
				if (result)
					shareData.putValue(Constants.LOGIN_CHECK_UPDATE_URL,
							downloadurl);
			}
		}).start();
	}

	boolean isupdate = false;
	String downloadurl = "";

	/**
	 * A null extra opens MainTabView. An extra equal to SetMenuView's simple class name opens that
	 * screen, and the slide transition is applied right after startActivity and finish, where
	 * Android expects it. Any other value matches neither branch, so nothing is opened. Each
	 * branch calls finish, so back from the next screen does not return to the splash.
	 */
	public void loadmaintab() {
		if(this.URLExtra==null){
			Intent intent = new Intent(this, MainTabView.class);
			startActivity(intent);
			finish();
		}else if(this.URLExtra.equals(SetMenuView.class.getSimpleName())){
			Intent intent = new Intent(this, SetMenuView.class);
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
		
	}

	/**
	 * Starts PushService with a plain intent that carries no extras.
	 */
	public void loadService() {
		Intent intentService = new Intent(this, PushService.class);
		startService(intentService);
	}

}
