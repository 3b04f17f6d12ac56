/*
 * Plays a remote video by downloading it into a local file in 1 MiB segments and playing that
 * local copy as segments arrive. startPlay resets state, then init creates the Handler, clears the
 * cache directory, wires the controls and calls beginFile, which reads the server's content length
 * on a worker thread. A main-thread Handler drives the loop. VIDEO_BEGIN caches segment 0;
 * download threads report bytes through changeSize, which posts CACHE_VIDEO_FINSH to reload
 * playback and fetch the next segment; CACHE_VIDEO_UPDATE polls every second to refresh the status
 * text and seek bar. Seeking cancels the downloads and restarts caching at the segment matching
 * the seek percent.
 */
package com.pelvania.tv2.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.DownloadThread;
import com.pelvania.tv2.util.Logi;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyVideoView extends VideoView {
	/**
	 * Delay in ms before the top and bottom controls hide again.
	 */
	private static final int HIDE_TIME = 5 * 1000;
	/**
	 * Message codes handled by the Handler built in UIHandler.
	 */
	private static final int VIDEO_BEGIN = 99;
	private static final int CACHE_VIDEO_FINSH = 101;
	private static final int CACHE_VIDEO_UPDATE = 102;
	private static final int CACHE_VIDEO_ALL_END = 103;
	private static final int CACHE_VIDEO_ERROR = 105;
	/**
	 * Segment size, 1048576 bytes; segment n starts at byte n * 1048576.
	 */
	private static final int LENGH_CACHE = 1024 * 1024;// 默认缓存长度
	private String remoteUrl;
	/**
	 * Each segment is split into this many ranges, and the fixed thread pool has this many
	 * threads.
	 */
	int threadCount = 2; // 多线程下载的线程数量
	private ExecutorService mThreadPool = null;
	String localUrl = "";
	private VideoView mVideoView;
	private View mTopView;
	Handler mHandler;
	private View parentView;
	private ImageView mPlay;
	public TextView mDurationTime;
	private LinearLayout li_fullvideo;
	private View mBottomView;
	public SeekBar mSeekBar;
	/**
	 * Duration in ms, set in onPrepared; while it is 0, the error handler uses 0 instead of
	 * dividing by it.
	 */
	private int length_Duration = 0;
	/**
	 * Index of the segment being cached.
	 */
	private int sec = 0;
	/**
	 * Bytes received for the current segment, reset to 0 before each segment.
	 */
	long length_readSize = 0L;
	/**
	 * Content length from the server, or -1 when it is unknown or the request failed.
	 */
	long length_file = 0L;
	long endfile = 0L;
	/**
	 * Last playback position in ms, saved by each poll and used to resume after the local file is
	 * reloaded.
	 */
	int mPositionWhenPaused = 0;
	int cachecount = 0;
	List<DownloadThread> listThread = new ArrayList<>();
	private static String string_load = "加载中...";
	private static String string_playfinsh = "播放完成";
	private static String string_error = "加载失败";

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	Activity activity;
	Context context;

	/**
	 * The context must be an Activity; if the cast or setup throws, the exception is only printed
	 * and the view stays uninitialized. setCallBackPlay should be called first, since the
	 * listeners call callBackPlay.
	 */
	public void startPlay(final Context context, String remoteUrl) {
		this.remoteUrl = remoteUrl;
		this.context = context;
		try {
			activity = (Activity) context;
			initParam();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置全屏时屏幕的高宽
	 */
	public void setVideoScale(int w, int h) {
		// Needs layout params to be set already, as after inflation from a layout.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = h;
		lp.width = w;
		setLayoutParams(lp);
	}

	/**
	 * Replaces the bottom bar's params with full width, wrapped height and top margin h; needs
	 * init to have found mBottomView.
	 */
	public void setmBottomView(int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = h;
		mBottomView.setLayoutParams(params);
	}

	/**
	 * UIHandler must run before anything posts to mHandler, and the parent view must contain the
	 * control ids looked up below.
	 */
	private void init() throws Exception {
		length_readSize = 0;
		endfile = 0;
		sec = 0;
		UIHandler();
		String filename = ".nomedia";
		// A new file named by the current millis is used on each start; delDir first deletes the
		// files left in the directory.
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + filename + "/";
		localUrl = path + "/" + System.currentTimeMillis() + ".mp4";
		delDir(path);
		initDir(path);
		mVideoView = this;
		if (parentView == null) {
			parentView = (View) this.getParent();
		}
		mDurationTime = (TextView) parentView
				.findViewById(R.id.total_time);
		mPlay = (ImageView) parentView.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) parentView.findViewById(
				R.id.seekbar);
		mTopView = parentView.findViewById(R.id.top_layout);
		text_status = (TextView) parentView.findViewById(R.id.text_status);
		setStatus(string_load);
		li_fullvideo = (LinearLayout) parentView
				.findViewById(R.id.li_fullvideo);
		mBottomView = parentView.findViewById(R.id.bottom_layout);

		/* 初始化视频 */
		mVideoView.requestFocus();

		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Logi.i("onPrepared");
						// getDuration can return 0 or less before the length is known, so the
						// earlier value is kept.
						if (mVideoView.getDuration() > 0) {
							length_Duration = mVideoView.getDuration();
						}
						text_status.setVisibility(View.GONE);
						mPlay.setImageResource(R.drawable.video_btn_play);
						mDurationTime.setText(formatTime(length_Duration));
						callBackPlay.onPrepared(length_file, length_Duration);
					}
				});

		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
		mVideoView
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// 从出错时的播放进度重新开始缓存
						try {
							// Converts the last saved playback position into a percent of the
							// duration, e.g. 30000 ms of 120000 ms gives 25, and 0 while the
							// duration is unknown. Caching then restarts from the segment holding
							// that percent.
							int tmppos = length_Duration == 0 ? 0 : (mPositionWhenPaused * 100)
									/ length_Duration;
							stopSeekBarDownload();
							startSeekBarDownload(tmppos);
						} catch (Exception e) {
						}
						// Returning true marks the error as handled, so MediaPlayer does not go on
						// to call the completion listener.
						return true;

					}
				});

		mVideoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View tmpView, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					showOrHide();
					break;
				}
				}
				// Consumes every touch event; only ACTION_UP toggles the controls.
				return true;
			}
		});

		mPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVideoView.isPlaying()) {
					mVideoView.pause();

					// The stop icon is shown while paused, and the play icon while playing.
					mPlay.setImageResource(R.drawable.video_btn_stop);

				} else {
					mVideoView.start();
					mPlay.setImageResource(R.drawable.video_btn_play);
				}

			}
		});

		li_fullvideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		// Runs last because it posts to mHandler and the views must be looked up first.
		beginFile();
	}

	/**
	 * Switches between portrait and landscape based on the current orientation.
	 */
	public void setFullScreen() {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
		{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// In landscape, back only switches to portrait and is consumed, so the activity does not
		// also act on it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			 setFullScreen();
			 ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The network call runs off the main thread; VIDEO_BEGIN then handles length_file on the
	 * Handler's thread after 100 ms.
	 */
	public void beginFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFileLength();
				Logi.i("getFileLength.." + length_file);
				mHandler.sendEmptyMessageDelayed(VIDEO_BEGIN, 100);
			}
		}).start();
	}

	/**
	 * Reads only the Content-Length header; a missing header or any exception leaves -1.
	 */
	private void getFileLength() {
		try {
			length_file = -1;
			URL url = new URL(remoteUrl);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			length_file = httpConnection.getContentLength();
			httpConnection.disconnect();
		} catch (Exception e) {
			length_file = -1;
			e.printStackTrace();
		}
	}

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Logi.i("触摸end" + seekBar.getProgress());
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
			// Restarts caching from the percent where the drag was released.
			startSeekBarDownload(seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Logi.i("触摸start");

			mHandler.removeCallbacks(hideRunnable);
			// Stops the current downloads and pending messages when a drag starts, so only the
			// released position gets cached.
			stopSeekBarDownload();
			mPlay.setImageResource(R.drawable.video_btn_stop);

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				// Treats progress as a percent of the duration, e.g. 30 of 200000 ms seeks to
				// 60000 ms.
				int pos = (mVideoView.getDuration() * progress) / 100;
				mVideoView.seekTo(pos);
			}
		}
	};

	/**
	 * The Handler binds to the calling thread's looper, so every case below runs on the thread
	 * that called init.
	 */
	public void UIHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VIDEO_BEGIN:
					// A positive length starts segment 0 and the once-a-second poll; -1, or an
					// earlier error, cancels and reports failure. A length of 0 does neither.
					if (length_file > 0) {
						startdownload(0);
						mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE,
								1000);
					} else if (length_file == -1 || iserror) {
						cancelTask();
						callBackPlay.cach_error();
					}
					break;
				case CACHE_VIDEO_FINSH:
					// Clearing isdowning is needed, or the startdownload call below would return
					// at once.
					isdowning = false;
					if (!mVideoView.isPlaying()) {
						mVideoView.setVideoPath(localUrl);
						// When not playing, the grown local file is reloaded and playback resumes
						// from the saved position, or else from seekpos percent of the duration,
						// e.g. 40 of 100000 ms gives 40000 ms.
						if (mPositionWhenPaused > 1) {
							mVideoView.seekTo(mPositionWhenPaused);
						} else if (seekpos > 0) {
							int timeDuration = seekpos * length_Duration / 100;
							mVideoView.seekTo(timeDuration);
						}

						mVideoView.start();
					}
					// Moves on to the next segment; startdownload posts CACHE_VIDEO_ALL_END once
					// sec * LENGH_CACHE reaches length_file.
					sec += 1;
					length_readSize = 0L;
					startdownload(0);

					break;
				case CACHE_VIDEO_UPDATE:

					// Saves the position only when it is positive, so a reload that reports 0 does
					// not erase it.
					if (mVideoView.getCurrentPosition() > 0
							&& mPositionWhenPaused > -1) {
						mPositionWhenPaused = mVideoView.getCurrentPosition();// 保存进行中的播放位置
					}
					long cachepercent = 0;
					// endfile is the overshoot past the file end in the last segment; when set, the
					// divisor is what that segment holds, LENGH_CACHE - endfile. Otherwise the
					// percent is bytes of the current segment, e.g. 524288 of 1048576 gives 50.
					if (endfile > 0) {
						cachepercent = ((length_readSize * 100 / (LENGH_CACHE - endfile)) * 1);
						if (cachepercent > 100) {
							cachepercent = 99;
							mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
						}
					} else {
						cachepercent = ((length_readSize * 100 / (LENGH_CACHE)) * 1);
					}
					setStatus("加载  " + cachepercent + "%");

					// Playback percent, e.g. 30000 of 120000 ms gives 25; results of 0 or 1 leave
					// the bar unchanged.
					int tmpposition = mVideoView.getCurrentPosition() * 100
							/ (mVideoView.getDuration());
					if (tmpposition > 1) {
						mSeekBar.setProgress(tmpposition);
					}
					mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
					break;
				case CACHE_VIDEO_ALL_END:
					if (mThreadPool != null) {
						mThreadPool.shutdownNow();
						mThreadPool = null;
					}
					callBackPlay.download("下载完成", 100);
					break;
				case CACHE_VIDEO_ERROR:
					System.out
							.println("MyVideoView.UIHandler().new Handler() {...}.downloaderror()");
					// iserror makes startdownload return until initParam clears it.
					iserror = true;
					callBackPlay.cach_error();
					setStatus(string_error);
					cancelTask();
					break;
				}
			}
		};
	}

	private TextView text_status;

	/**
	 * Shows the text only while playing is stopped; once the bar passes 99, the text becomes the
	 * finished message.
	 */
	public void setStatus(String status) {
		if (!mVideoView.isPlaying()) {
			text_status.setVisibility(VISIBLE);
			text_status.setText(status);
		} else {
			text_status.setVisibility(GONE);
		}
		if (mSeekBar.getProgress() > 99) {
			text_status.setText(string_playfinsh);
		}
	}

	boolean isdowning = false;
	boolean iserror = false;

	/**
	 * Guards run in order: error, download in progress, file fully cached. startPosition is an
	 * offset inside the segment, and the shown callers pass 0.
	 */
	public void startdownload(long startPosition) {
		Logi.i("节点 " + sec + " startPosition " + startPosition);
		if (iserror) {
			Logi.i("iserror...");
			return;
		}
		if (isdowning) {
			Logi.i("isdowning...");
			return;
		}

		if (sec * LENGH_CACHE >= length_file) {
			mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
			return;
		}

		if (allCacheEnd) {
			Logi.i("CACHE_VIDEO_ALL_END...");
			return;
		}

		isdowning = true;

		// With 2 threads, part 0 covers offsets 0 to 524287 and part 1 covers 524288 to 1048576,
		// each added to sec * 1048576.
		long tmp_buff = LENGH_CACHE / threadCount;
		long startPos = 0;
		long endPos = 0;
		long tmpendPos = 0;
		for (int i = 0; i < threadCount; i++) {
			startPos = i * tmp_buff;
			if (i == threadCount - 1) // 最后一个线程下载剩余的全部部分
			{
				endPos = LENGH_CACHE;
			} else {
				endPos = (i + 1) * tmp_buff - 1;
			}
			startPos = startPos + startPosition;
			endPos = endPos + startPosition;
			tmpendPos = sec * LENGH_CACHE + endPos;
			// Clamps the range to the file end. E.g. with length_file 2500000 and sec 2, part 1
			// would end at 3145728, so endfile becomes 645728; that part runs last, so its value
			// is the one kept.
			if (tmpendPos >= length_file) {
				endfile = tmpendPos - length_file;
				tmpendPos = length_file;
			}
			// A part starting past the file end has nothing to fetch (the server answers 416).
			if (sec * LENGH_CACHE + startPos >= length_file)
				break;
			DownloadThread downloadThread = new DownloadThread(i, sec
					* LENGH_CACHE + startPos, tmpendPos, remoteUrl, localUrl);
			downloadThread.setOnCallBack(new DownloadThread.OnCallBack() {

				@Override
				public void download(long readsize) {
					// Runs on a download thread, which is why changeSize is synchronized.
					changeSize(readsize);
				}

				@Override
				public void downloaderror(Exception e) {
					// Errors are sent to the Handler's thread rather than handled here.
					mHandler.sendEmptyMessage(CACHE_VIDEO_ERROR);
				}

				@Override
				public void downloadfinsh() {

				}
			});
			getThreadPool().execute(downloadThread);
			// Kept so interrupt can stop each thread later.
			listThread.add(downloadThread);
		}

	}

	/**
	 * Interrupts and removes threads from the end until the list is empty.
	 */
	public void interrupt() {
		try {
			while (listThread.size() > 0) {
				Logi.i("断除所有下载线程。。。listThread.size()" +

				listThread.size());
				int i = listThread.size() - 1;
				DownloadThread d = listThread.get(i);
				d.interrupt();
				listThread.remove(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from download threads, hence synchronized. The guard makes CACHE_VIDEO_FINSH post
	 * once per segment: after the count passes LENGH_CACHE or reaches the rest of the file, further
	 * sizes are ignored until it is reset to 0.
	 */
	public synchronized void changeSize(long changeSize) {
		if (length_readSize <= LENGH_CACHE) {
			length_readSize += changeSize;
			if (length_readSize > LENGH_CACHE || changeSize > 0 && length_readSize >= length_file - sec * LENGH_CACHE) {
				mHandler.sendEmptyMessage(CACHE_VIDEO_FINSH);
			}
		}
	}

	/**
	 * Builds the pool lazily; after cancelTask sets it to null, the next segment creates a new
	 * one.
	 */
	private ExecutorService getThreadPool() {
		if (mThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mThreadPool == null) {
					mThreadPool = Executors.newFixedThreadPool(threadCount);
				}
			}
		}
		return mThreadPool;
	}

	/**
	 * Drops every pending message and callback, including the poll and hideRunnable, then stops
	 * the pool and interrupts the threads.
	 */
	public synchronized void cancelTask() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
		interrupt();
	}

	String path;

	/**
	 * Creates only the last directory level.
	 */
	public void initDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

	}

	/**
	 * mSeekBar is set only by init, so the rewind runs only if playback was started; cancelTask
	 * always runs.
	 */
	public void onDestroy() {
		if (mSeekBar != null) {
			initParam();
			mVideoView.seekTo(0);
			mSeekBar.setProgress(0);
		}
		if (mVideoView != null) {
			mVideoView.pause();
		}
		cancelTask();
	}

	/**
	 * Deletes files recursively but keeps directories; any exception is printed and ends the walk.
	 */
	public void delDir(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				if (file.isDirectory()) { // 处理目录
					File[] childFile = file.listFiles();
					for (File f : childFile) {
						delDir(f.getAbsolutePath());
					}
				} else { // 如果是文件，直接删除
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean allCacheEnd = false;

	public CallBackPlay getCallBackPlay() {
		return callBackPlay;
	}

	public void setCallBackPlay(CallBackPlay callBackPlay) {
		this.callBackPlay = callBackPlay;
	}

	CallBackPlay callBackPlay;

	public interface CallBack {
		public void cach_error();

		public void cach_finsh(long length);

		public void download(String status, long progress);
	}

	/**
	 * Clears isdowning so the next startdownload can run, pauses, and cancels every task,
	 * including the poll.
	 */
	public void stopSeekBarDownload() {
		allCacheEnd = false;
		isdowning = false;
		mVideoView.pause();
		seekpos = 0;
		cancelTask();
	}

	/**
	 * Resets caching flags and positions; sec, length_file and the Handler are kept.
	 */
	public void initParam() {
		endfile = 0;
		allCacheEnd = false;
		length_readSize = 0;
		isdowning = false;
		iserror = false;
		seekpos = 0;
		mPositionWhenPaused = 0;
	}

	private int seekpos = 0;

	/**
	 * Picks the segment holding pos percent of the file, e.g. 50 of 10000000 bytes gives 5000000 /
	 * 1048576 = 4. mPositionWhenPaused was just reset, so CACHE_VIDEO_FINSH resumes from seekpos.
	 */
	public void startSeekBarDownload(int pos) {
		initParam();
		seekpos = pos;
		changeSize(0);
		mVideoView.pause();
		long tmp = (pos * length_file) / 100 / LENGH_CACHE;

		sec = Integer.parseInt("" + tmp);
		mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
		startdownload(0);

	}

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();

		}
	};

	/**
	 * Visibility of the top bar decides the action. Hiding animates both bars and sets them GONE
	 * when the animations end; showing makes them visible and schedules a single hide after
	 * HIDE_TIME, replacing any hide already pending.
	 */
	private void showOrHide() {
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation1);
		} else {

			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation1);

			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	/**
	 * Listener that does nothing, so the anonymous subclasses override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private String formatTime(long time) {
		// Shows the millisecond value as minutes and seconds, e.g. 125000 gives 02:05 and an hour
		// and 125000 gives 62:05.
		return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
	}
}
