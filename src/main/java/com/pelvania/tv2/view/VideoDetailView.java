/*
 * Shows a video player above a paged list of videos for one category, where tapping a row plays
 * that row's video. The category comes from the intent, and initData starts the first fetch
 * through refresh. Pull-to-refresh resets pagenow to 1, and load-more increments it; both then
 * call sendData. sendData fetches and parses JSON on a worker thread and posts the result list
 * with its page number to the handler, which replaces or extends listData on the UI thread before
 * notifying the adapter. Orientation changes resize the player, and stopping the activity releases
 * it.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.AutoListView;
import com.pelvania.tv2.common.CallBackPlay;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.common.MulVideoView;
import com.pelvania.tv2.common.adapter.VideoDetailAdapter;
import com.pelvania.tv2.manage.Info;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailView extends BaseActivity {
	Context context;
	FrameLayout li_show;
	MulVideoView mVideoView;
	LinearLayout li_start;
	LinearLayout li_bottom;

	AutoListView listView;
	VideoDetailAdapter videoDetailAdapter;
	Handler handler;
	ImageView img_src;

	String img = "";
	String url;
	String type = "";

	boolean first = true;
	/**
	 * One-based page counter. The server receives page-1, so pagenow 1 requests page=0.
	 */
	int pagenow = 1;

	/**
	 * Backs the adapter. It is changed only inside handleMessage, on the UI thread, so the adapter
	 * never sees it change off that thread.
	 */
	List<Info> listData = new ArrayList<Info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.view_videodetail);
		initView();
		initData();
	}

	public static DisplayMetrics getScreen(Context context) {

		return context.getResources().getDisplayMetrics();
	}

	public void initView() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_load)
				.showImageForEmptyUri(R.drawable.icon_img_video_load)
				.showImageOnFail(R.drawable.icon_img_video_load)
				.cacheInMemory(true).cacheOnDisc(true).build();

		img_src = (ImageView) findViewById(R.id.img_src);
		// The thumbnail from the intent stands in for the video until the player reports progress.
		// This local shadows the img field, which stays "".
		String img = getIntent().getStringExtra("img");
		if (!TextUtils.isEmpty(img)) {
			imageLoader.displayImage(img, img_src, options, animateFirstListener);
		}
		li_show = (FrameLayout) findViewById(R.id.li_show);
		li_start = (LinearLayout) findViewById(R.id.li_start);
		mVideoView = (MulVideoView) findViewById(R.id.video_2);
		li_bottom = (LinearLayout) findViewById(R.id.li_bottom);
		listView = (AutoListView) findViewById(R.id.list);
		videoDetailAdapter = new VideoDetailAdapter(context, listData, imageLoader, animateFirstListener, options);
		listView.setAdapter(videoDetailAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions above 0 are shifted down by one to match listData indices, which
				// assumes one leading row before the data. A tap on row 3 plays listData item 2.
				if (position > 0) {
					position--;
				}
				// After the shift, an index equal to the data size is the row past the last item,
				// so nothing is played.
				if (position == listData.size()) {
					Logi.i("点击了已加载全部");
				} else {
					playurl(position);
				}
			}
		});

		// new Handler() binds to the looper of the thread that creates it. initView runs from
		// onCreate, so handleMessage runs on the UI thread.
		if (handler == null) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Each fetch hands over its own list with the page it asked for (arg1). Page 1
					// (initial load or pull-to-refresh) replaces the list, while later pages append.
					List<Info> resultList = (List<Info>) msg.obj;
					if (msg.arg1 == 1) {
						listView.onRefreshComplete();
						listData.clear();
						listData.addAll(resultList);
					} else {
						listView.onLoadComplete();
						// A later page asked for before a refresh is dropped: the refresh's page 1
						// replaces the list.
						if (msg.arg1 != pagenow) {
							return;
						}
						listData.addAll(resultList);
					}
					// Passes this fetch's item count, not the total in listData.
					listView.setResultSize(resultList.size());
					videoDetailAdapter.notifyDataSetChanged();
					if (first) {
						first = false;
					}

				}
			};
		}
		// The thumbnail is hidden once the player is prepared or reports download progress. The
		// cache callbacks do nothing.
		mVideoView.setCallBackPlay(new CallBackPlay() {

			@Override
			public void onPrepared(long length_file, int length_Duration) {
				img_src.setVisibility(View.GONE);
			}

			@Override
			public void cach_finsh(long length_file) {

			}

			@Override
			public void cach_error() {

			}

			@Override
			public void download(String status, long percent) {
				img_src.setVisibility(View.GONE);
			}
		});
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				Logi.i("LoadListener");
				// Incremented before fetching. After page 1 has loaded, load-more asks for page 2,
				// sent to the server as page=1.
				pagenow++;
				sendData();
			}
		});

	}

	public void refresh() {
		pagenow = 1;
		sendData();
	}

	/**
	 * Without a "type" extra, the category stays "" and is sent empty. The first fetch starts from
	 * here.
	 */
	public void initData() {
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");

		}
		refresh();
	}

	public void sendData() {
		// Each fetch fills its own list on the worker thread and hands it with its page to the
		// handler, so a refresh and a load-more in flight at once share neither list nor page.
		final int page = pagenow;
		final List<Info> resultList = new ArrayList<Info>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Blocking network call, which is why this runs off the UI thread.
					String tmp = LoadDataFromServer.doget(Constants.HTTP_ONE_GET_VIDEO + "category=" + type
							+ "&page=" + (page - 1));
					JSONObject ob = new JSONObject(tmp);

					// The "list" value is read as a string and parsed again as an array.
					JSONArray array = new JSONArray(ob.getString("list"));
					for (int i = 0; i < array.length(); i++) {
						// Per-item try: an item that lacks a key is skipped, and the rest are
						// kept.
						try {
							JSONObject v = array.getJSONObject(i);
							Info info = new Info();
							info.setTitle(v.getString("title"));
							info.setTime(v.getString("date"));
							info.setVideoUrls(v.getString("videoUrls"));
							info.setImg(v.getString("thumbnails"));
							resultList.add(info);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even when the request or top-level parsing fails, so the list view's
					// refresh or load state is still completed. A failed page 1 posts an empty
					// list and clears listData.
					handler.obtainMessage(0, page, 0, resultList).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logi.i("mVideoView.onDestroy");
		// Nothing in this class restarts playback after a stop. Another row tap is needed.
		mVideoView.onDestroy();
	}

	/**
	 * Stops any current playback first. An empty URL or one without a comma only shows a toast.
	 * Otherwise the whole string, commas included, goes to startPlay.
	 */
	private void playurl(int pos) {
		try {
			img_src.setVisibility(View.GONE);
			mVideoView.onDestroy();
			String videoUrls = listData.get(pos).getVideoUrls();
			// The delayed runnable reads this field, not the local. A second tap within 100 ms
			// plays the newer URL.
			url = videoUrls;
			if (TextUtils.isEmpty(videoUrls)) {
				Toast.makeText(context, "源视频不存在", Toast.LENGTH_SHORT).show();
			} else {
				Logi.i("playurl " + url);
				if (videoUrls.contains(",")) {
					new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								// Waits 100 ms on a background thread, then returns to the UI
								// thread, because the player view must be touched there.
								Thread.sleep(100);
							} catch (Exception e) {
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mVideoView.startPlay(mcontext, url);
								}
							});

						}
					}).start();
				} else {
					Toast.makeText(context, "视频地址不正确", Toast.LENGTH_SHORT).show();

				}

			}

		} catch (Exception e) {
			// Covers failures such as an index outside listData, or anything thrown before the
			// thread starts.
			Logi.p(e);
			Toast.makeText(context, "初始化失败", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The player sees every key first. Default handling still runs afterwards, so back still
		// closes the activity.
		mVideoView.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logi.i("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		changVideoSize(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	private void changVideoSize(boolean isLandScape) {
		int ww = StringUtil.getScreenWidth(this);
		int wh = StringUtil.getScreenHeight(this);
		StringUtil.getDensity(this);
		int vw = mVideoView.getmVideoWidth();
		int vh = mVideoView.getmVideoHeight();
		// Fit-inside scaling. Example: a 1920x1080 screen with a 640x360 video gives wr=3 and a
		// height of 1080, which fits. With a 480x480 video, 480*4=1920 > 1080, so the scale comes
		// from height instead: wr=2.25, giving 1080x1080. A video width or height of 0 (not yet
		// prepared) makes the ratio infinite or NaN, so the player then keeps its layout's size.
		float wr = ww / (float) vw;
		if (vh * wr > wh) {
			wr = wh / (float) vh;
			ww = (int) (vw * wr);
		} else {
			wh = (int) (vh * wr);
		}
		Logi.i("changVideoSize w : " + ww + ", h : " + wh);
		// The scale is applied only once the video size is known. Otherwise the player keeps its
		// layout size.
		if (vw > 0 && vh > 0) {
			mVideoView.setVideoScale(ww, wh);
		}
		if (isLandScape) {
			li_start.setVisibility(View.GONE);
			FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			li_show.setLayoutParams(rl);
		} else {
			// The dimension in pixels is rounded to the nearest integer, so 200.6 becomes 201.
			int hs = (int) (getResources().getDimension(R.dimen.video_height) + 0.5);
			FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, hs);
			li_show.setLayoutParams(rl);
			li_start.setVisibility(View.VISIBLE);
		}
	}

}
