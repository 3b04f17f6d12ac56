/*
 * Plays a remote video through VideoView from a local file that it fills chunk by chunk,
 * LENGH_CACHE bytes at a time. startPlay runs init, which binds the controls found in the parent
 * view and calls beginFile. A background thread reads the content length and posts VIDEO_BEGIN to
 * mHandler, whose cases then drive the rest on the handler's thread. DownloadThread tasks in a
 * pool fetch each chunk, and changeSize tallies their bytes and posts CACHE_VIDEO_FINSH, which
 * starts playback if idle, advances sec and requests the next chunk. Dragging the seek bar cancels
 * all work and restarts at the chunk holding the chosen percentage.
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

/**
 * callBackPlay must be set through setCallBackPlay before startPlay, since onPrepared and several
 * handler cases call it without a null check.
 */
public class OneVideoView extends VideoView {
	/**
	 * Message codes handled by the Handler built in UIHandler.
	 */
	private static final int CACHE_VIDEO_FINSH = 101;
	private static final int CACHE_VIDEO_UPDATE = 102;
	private static final int CACHE_VIDEO_ALL_END = 103;
	private static final int CACHE_VIDEO_ERROR = 105;
	private static final int VIDEO_BEGIN = 99;

	Activity activity;
	CallBackPlay callBackPlay;
	Context context;

	private View mTopView;
	private View mBottomView;
	private ImageView mPlay;
	public SeekBar mSeekBar;
	public TextView mDurationTime;
	/**
	 * string_load is shown while the first chunk loads, string_error after a download failure.
	 */
	private static String string_load = "加载中...";
	private static String string_error = "加载失败";
	private VideoView mVideoView;
	private View parentView;
	private LinearLayout li_fullvideo;

	/**
	 * Delay in ms after which the control bars hide themselves again.
	 */
	private static final int HIDE_TIME = 5 * 1000;

	private static final int LENGH_CACHE = 1024 * 1024 * 1;// 每次缓存的大小
	/**
	 * Number of byte ranges each chunk is split into and the pool size; with 1 the whole chunk is
	 * one request.
	 */
	int threadCount = 1;
	private String remoteUrl;
	/**
	 * Created lazily by getThreadPool and set to null by cancelTask and the ALL_END case, so a
	 * later chunk builds a new pool.
	 */
	private ExecutorService mThreadPool = null;
	/**
	 * Local file the chunks are written to and the video is played from.
	 */
	String localUrl = "";
	private int length_Duration = 0;
	/**
	 * Index of the chunk being fetched; chunk sec starts at byte sec * LENGH_CACHE.
	 */
	private int sec = 0;
	/**
	 * Seek-bar percentage of the last drag, used to place playback when mPositionWhenPaused is not
	 * above 1.
	 */
	private int seekpos = 0;
	Handler mHandler;

	boolean isdowning = false;// 是否正在缓存中
	boolean iserror = false;// 是否错误
	long length_readSize = 0;// 当前已经缓存了多少的数据
	long length_file = 0;// 资源总长度
	long endfile = 0;// 结束时多余的值

	private TextView text_status;
	/**
	 * Last playback position in ms, saved each second by the update case; -1 after a drag stops
	 * that saving.
	 */
	int mPositionWhenPaused = 0;
	int cachecount = 0;
	List<DownloadThread> listThread = new ArrayList<>();

	public interface CallBack {
		public void download(String remoteUrl, long length);

		public void cach_finsh(long length);

		public void cach_error();
	}

	public OneVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OneVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneVideoView(Context context) {
		super(context);
	}

	/**
	 * context must be an Activity because of the cast; any exception during setup is printed, and
	 * beginFile, the last step of init, is then not reached.
	 */
	public void startPlay(Context context, String remoteUrl) {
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
	 * Needs existing layout params, so the view must already sit in a layout.
	 */
	public void setVideoScale(int w, int h) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = h;
		lp.width = w;
		this.setLayoutParams(lp);
	}

	/**
	 * Places the bottom bar height pixels below its top; mBottomView is only found in init, so
	 * call this after startPlay.
	 */
	public void setmBottomView(int height) {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.topMargin = height;
		mBottomView.setLayoutParams(ll);
	}

	private void init() throws Exception {
		length_readSize = 0;
		endfile = 0;
		sec = 0;
		// Built before beginFile because the length thread posts VIDEO_BEGIN to mHandler.
		UIHandler();

		path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
		        + OneVideoView.class.getSimpleName() + "/";
		// Each start writes to a new file named by the current milliseconds; delDir below removes
		// files left from earlier starts.
		localUrl = path + "/" + System.currentTimeMillis();
		delDir(path);
		initDir(path);
		mVideoView = this;

		if (parentView == null)
			parentView = (View) this.getParent();
		mDurationTime = (TextView) parentView.findViewById(R.id.total_time);
		mPlay = (ImageView) parentView.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) parentView.findViewById(R.id.seekbar);
		mTopView = parentView.findViewById(R.id.top_layout);
		text_status = (TextView) parentView.findViewById(R.id.text_status);
		setStatus(string_load);
		li_fullvideo = (LinearLayout) parentView
		        .findViewById(R.id.li_fullvideo);

		mBottomView = parentView.findViewById(R.id.bottom_layout);

		mVideoView.requestFocus();

		mVideoView
		        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			        @Override
			        public void onPrepared(MediaPlayer mediaplayer) {
				        Logi.i("onPrepared");
				        // A previous duration is kept when the player reports 0 or less.
				        if (mVideoView.getDuration() > 0)
					        length_Duration = mVideoView.getDuration();
				        text_status.setVisibility(GONE);
				        mPlay.setImageResource(R.drawable.video_btn_play);
				        mDurationTime.setText(formatTime(length_Duration));
				        // Prepare follows every setVideoPath in the FINSH case, so this can run
				        // more than once per video.
				        callBackPlay.onPrepared(length_file, length_Duration);
			        }
		        });

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaplayer) {
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaplayer, int i, int j) {
				Logi.i(" OnErrorListener() {...}.onError()");
				// Returning true marks the error handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		// Consumes every touch and toggles the control bars on release.
		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showOrHide();
					break;
				}
				return true;
			}
		});
		mPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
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

		beginFile();// 获取文件长度
	}

	public void setFullScreen() {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Back in landscape switches to portrait and consumes the key; everything else goes to
	 * VideoView.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setFullScreen();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void beginFile() {
		// The network request runs off the calling thread; the 100 ms delayed message hands the
		// result back to mHandler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFileLength();
				Logi.i("getFileLength.." + length_file);
				mHandler.sendEmptyMessageDelayed(VIDEO_BEGIN, 100);
			}
		}).start();
	}

	// 获取网络资源大小
	private void getFileLength() {
		// length_file stays -1 when the request throws; getContentLength also returns -1 when the
		// server sends no length, and VIDEO_BEGIN treats both as failure.
		try {
			length_file = -1;
			URL url = new URL(remoteUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			length_file = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			length_file = -1;
			e.printStackTrace();
		}
	}

	public void UIHandler() {
		// The Handler takes the looper of the thread calling UIHandler, so every case below runs
		// on the thread that called startPlay.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VIDEO_BEGIN:
					// A length of 0 without an error matches neither branch, so nothing starts and
					// no error is reported.
					if (length_file > 0) {
						startdownload(0);
						mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE,
						        1000);
					} else if (length_file == -1 || iserror) {
						// 某些链接并多能获得到资源的,有些特殊的则另外处理
						cancelTask();// 释放资源
						callBackPlay.cach_error();
					}
					break;
				case CACHE_VIDEO_FINSH: // 当前缓存池已经够启动播放
					isdowning = false;
					// The local file is only reopened when playback is idle; while playing, a
					// finished chunk just leads to the next request.
					if (!mVideoView.isPlaying()) {
						mVideoView.setVideoPath(localUrl);
						// A saved position above 1 ms wins over seekpos; e.g. seekpos 30 on a
						// 200,000 ms video seeks to 60,000 ms.
						if (mPositionWhenPaused > 1) {
							mVideoView.seekTo(mPositionWhenPaused);
						} else if (seekpos > 0) {
							int timeDuration = 0;
							timeDuration = seekpos * length_Duration / 100;
							mVideoView.seekTo(timeDuration);
						}
						mVideoView.start();
					}
					// Moves to the next chunk and resets its byte count before requesting it;
					// startdownload sends ALL_END once sec passes the file end.
					sec++;
					length_readSize = 0;
					startdownload(0);

					break;
				case CACHE_VIDEO_UPDATE: // 更新进度条状态
					if (mVideoView.getCurrentPosition() > 0) {
						// At -1, set after a drag, the position is left alone so the FINSH case
						// seeks by seekpos instead.
						if (mPositionWhenPaused > -1)
							mPositionWhenPaused = mVideoView
							        .getCurrentPosition();
					}
					// 更新进度
					long percent = 0;
					if (endfile > 0) {
						// Here endfile is the overshoot past the file end, so the last chunk holds
						// LENGH_CACHE - endfile bytes.
						percent = length_readSize * 100 / (LENGH_CACHE - endfile) * 1;
						// Going above 100 is only possible on the last chunk; it caps the label
						// and ends the download.
						if (percent > 100) {
							percent = 100;
							mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
						}
					} else {
						// Example: 524,288 of 1,048,576 bytes read shows 50%.
						percent = length_readSize * 100 / LENGH_CACHE * 1;
					}
					setStatus("加载  " + percent + "%");

					int percentseek = 0;
					// Played share of the duration, e.g. 30,000 of 120,000 ms gives 25; values of
					// 0 or 1 leave the bar as it is.
					percentseek = (mVideoView.getCurrentPosition() * 100
					        / mVideoView.getDuration()) * 1;
					if (percentseek > 1)
						mSeekBar.setProgress(percentseek);

					// Reposts itself every second until cancelTask clears the handler queue.
					mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
					break;
				case CACHE_VIDEO_ALL_END:
					if (mThreadPool != null) {
						mThreadPool.shutdownNow();
						mThreadPool = null;
					}
					// Ends caching: the pool is stopped and callBackPlay.download gets a status
					// text and 100.
					callBackPlay.download("下载完成", 100);
					break;
				case CACHE_VIDEO_ERROR:
					System.out
					        .println("MyVideoView.UIHandler().new Handler() {...}.downloaderror()");
					// 网络请求中断
					iserror = true;
					callBackPlay.cach_error();
					setStatus(string_error);
					cancelTask();
					break;
				}
			}
		};

	}

	public void setStatus(String str) {
		// The label is only shown while paused or not yet started; during playback it is hidden
		// whatever str holds.
		if (!mVideoView.isPlaying()) {
			text_status.setVisibility(VISIBLE);
			text_status.setText(str);
		} else {
			text_status.setVisibility(GONE);
		}
	}

	/**
	 * 网络视频的开始缓存，多线程并发的访问
	 * 
	 */
	public void startdownload(long start_pos) {
		// 计算每个线程的缓存点
		if (!iserror) {
			// isdowning keeps a second set of requests for the same chunk from starting; the FINSH
			// case, initParam and stopSeekBarDownload clear it.
			if (isdowning) {
				Logi.i("isdowning...");
				// 正在下载中
			} else {

				// Example with length_file 2,500,000: sec 3 starts at 3,145,728, past the end, so
				// ALL_END is sent instead.
				if (sec * LENGH_CACHE >= length_file) {
					// 点播已经超出
					mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
				} else {
					isdowning = true;

					// Splits the chunk into threadCount ranges offset by start_pos; with
					// threadCount 1 the single range runs from 0 to LENGH_CACHE.
					for (int i = 0; i < threadCount; i++) {
						long tmp_buff = LENGH_CACHE / threadCount;
						long startPos = i * tmp_buff;
						long endPos = 0;
						if (i == (threadCount - 1)) {
							// 最后一个
							endPos = LENGH_CACHE;
						} else {
							endPos = (i + 1) * tmp_buff - 1;
						}
						startPos = startPos + start_pos;
						endPos = endPos + start_pos;

						// Example: length_file 2,500,000 and sec 2 give start 2,097,152 and end
						// 3,145,728, clamped to 2,500,000 with endfile 645,728.
						long tmpendPos = sec * LENGH_CACHE + endPos;
						if (tmpendPos >= length_file) {
							endfile = tmpendPos - length_file;
							tmpendPos = length_file;
						}

						DownloadThread downloadThread = new DownloadThread(i,
						        sec * LENGH_CACHE + startPos, tmpendPos,
						        remoteUrl, localUrl);

						// 回调
						downloadThread
						        .setOnCallBack(new DownloadThread.OnCallBack() {
							        @Override
							        public void download(long readsize) {
								        // Called on pool threads, which is why changeSize is
								        // synchronized.
								        changeSize(readsize);
							        }

							        @Override
							        public void downloadfinsh() {
							        }

							        @Override
							        public void downloaderror(Exception e) {
								        // Reported on the download thread, so the error is handed
								        // to mHandler.
								        mHandler.sendEmptyMessage(CACHE_VIDEO_ERROR);
							        }
						        });
						getThreadPool().execute(downloadThread);
						// Kept so interrupt can stop each thread later.
						listThread.add(downloadThread);
					}
				}

			}
		} else {
			Logi.i("iserror...");
		}
	}

	// 遍历接口回调取消并发请求
	public void interrupt() {
		try {
			// Interrupts and removes threads from the end of the list until it is empty.
			while (listThread.size() > 0) {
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
	 * Synchronized because several download threads report bytes. Crossing LENGH_CACHE, or
	 * reaching the rest of the file, sends CACHE_VIDEO_FINSH only once per chunk, since later calls
	 * fail the first check until length_readSize is reset.
	 */
	public synchronized void changeSize(long readsize) {
		if (length_readSize <= LENGH_CACHE) {
			length_readSize += readsize;
			// Remaining bytes of the chunk: with length_file 2,500,000 and sec 2, FINSH comes once
			// 402,848 bytes are read.
			if (length_readSize > LENGH_CACHE || readsize > 0 && length_readSize >= length_file - sec * LENGH_CACHE) {
				mHandler.sendEmptyMessage(CACHE_VIDEO_FINSH);
			}
		}

	}

	// 获得线程池
	private ExecutorService getThreadPool() {
		// Double-checked so concurrent callers share one pool; it is built again after being set
		// to null.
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
	 * Clears all pending messages and runnables, including the update loop and the auto hide, then
	 * stops the pool and interrupts tracked threads; the update loop must be posted again
	 * afterwards, as startSeekBarDownload does.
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

	/**
	 * mkdir creates only the last folder, so its parent must already exist.
	 */
	public void initDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	public void onDestroy() {
		// Set first so startdownload refuses any further chunk after this.
		iserror = true;
		if (mVideoView != null) {
			mVideoView.pause();
		}
		cancelTask();

	}

	/**
	 * Deletes files at any depth but keeps the directories themselves.
	 */
	public void delDir(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] childFile = file.listFiles();
					for (File f : childFile) {
						delDir(f.getAbsolutePath());
					}
				} else {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empty listener that showOrHide subclasses to override onAnimationEnd only.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}
	}

	/**
	 * A drag runs start, then progress changes, then stop: start halts all downloading, each
	 * change seeks the player, and stop restarts caching at the new place.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Logi.i("触摸end" + seekBar.getProgress());
			// Posted again because cancelTask, run when the drag started, cleared it.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);

			startSeekBarDownload(seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Logi.i("触摸start");
			mHandler.removeCallbacks(hideRunnable);

			stopSeekBarDownload();
			mPlay.setImageResource(R.drawable.video_btn_stop);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
		        boolean fromUser) {
			if (fromUser) {
				// Example: progress 50 on a 120,000 ms video seeks to 60,000 ms.
				int timeDiration = progress * mVideoView.getDuration() / 100;
				mVideoView.seekTo(timeDiration);
			}
		}

	};

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	/**
	 * Cache directory under external storage, set in init.
	 */
	String path;

	public CallBackPlay getCallBackPlay() {
		return callBackPlay;
	}

	public void setCallBackPlay(CallBackPlay callBackPlay) {
		this.callBackPlay = callBackPlay;
	}

	/**
	 * 停止拉倒后续操作
	 */
	public void stopSeekBarDownload() {
		// iserror blocks startdownload until startSeekBarDownload calls initParam.
		iserror = true;
		isdowning = false;
		mVideoView.pause();
		seekpos = 0;
		cancelTask();
	}

	/**
	 * Clears the download flags only; sec, seekpos and the handler queue are untouched.
	 */
	public void initParam() {
		endfile = 0;
		length_readSize = 0;
		isdowning = false;
		iserror = false;
	}

	/**
	 * 强制拉动提示条
	 * 
	 * @param pos
	 */
	public void startSeekBarDownload(int pos) {
		seekpos = pos;
		changeSize(0);
		initParam();
		mVideoView.pause();

		// Picks the chunk holding pos percent of the bytes: pos 40 of 10,000,000 bytes is byte
		// 4,000,000, chunk 3.
		long tmp = pos * length_file / 100 / (LENGH_CACHE);
		sec = Integer.parseInt(tmp + "");
		// -1 stops the update case from saving positions, so the FINSH case seeks by seekpos.
		mPositionWhenPaused = -1;
		// Restarts the update loop that cancelTask cleared when the drag began.
		mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
		startdownload(0);
	}

	private void showOrHide() {
		// Hiding animates both bars out and sets them GONE at animation end; showing makes them
		// visible first and replaces any pending hideRunnable with one after HIDE_TIME.
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation top_alpha = AnimationUtils.loadAnimation(context,
			        R.anim.option_leave_from_top);
			top_alpha.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(top_alpha);
			mBottomView.clearAnimation();
			Animation bottom_alpha = AnimationUtils.loadAnimation(context,
			        R.anim.option_leave_from_bottom);
			bottom_alpha.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(bottom_alpha);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation top_alpha = AnimationUtils.loadAnimation(context,
			        R.anim.option_entry_from_top);
			mTopView.startAnimation(top_alpha);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation bottom_alpha = AnimationUtils.loadAnimation(context,
			        R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(bottom_alpha);

			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	private String formatTime(long length) {
		// Minutes are not capped: 125,000 ms gives 02:05 and 3,725,000 ms gives 62:05.
		return String.format("%02d:%02d", length / 60000, length / 1000 % 60);
	}
}
