/*
 * Plays a comma-separated list of remote videos by downloading the current one into a local file
 * in 1 MiB chunks and replaying that growing file. startPlay picks the URL and calls initParam and
 * init. init wires the controls found in the parent view, then beginFile fetches the content
 * length on a background thread and posts VIDEO_BEGIN to mHandler. Download threads report bytes
 * through the synchronized changeSize, which posts CACHE_VIDEO_FINSH per chunk; the handler then
 * reloads the file and requests the next chunk until the final byte is requested. A self-reposting
 * CACHE_VIDEO_UPDATE message refreshes position, status text and seek bar each second.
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
 * Controls are looked up by id in the parent view, so that parent must contain total_time,
 * play_btn, seekbar, top_layout, text_status, li_fullvideo and bottom_layout before startPlay
 * runs.
 */
public class MulVideoView extends VideoView {
	private static final int VIDEO_FORWARD = 0x5f;
	private static final int VIDEO_BACK = 0x60;
	private static final int VIDEO_BEGIN = 0x63;
	
	/**
	 * Message codes for mHandler: one chunk finished, the one-second progress tick, whole file
	 * downloaded, and a download failure.
	 */
	private static final int CACHE_VIDEO_FINSH = 0x65;
	private static final int CACHE_VIDEO_UPDATE = 0x66;
	private static final int CACHE_VIDEO_ALL_END = 0x67;
	private static final int CACHE_VIDEO_ERROR = 0x69;
	/**
	 * Milliseconds before the control bars hide after being shown or after a seek-bar drag ends.
	 */
	private static final int HIDE_TIME = 5000;

	private static String string_load = "加载中...";
	private static String string_playfinsh = "播放完成";
    private static String string_playstop = "播放暂停";
    private static String string_error = "加载失败";
    /**
     * Bytes per download chunk (1 MiB), split into threadCount byte ranges; with 2 threads chunk 0
     * covers offsets 0 to 524287 and 524288 to 1048576.
     */
    private static final int LENGH_CACHE = 1048576;
    /**
     * Static, so the current segment index is shared by every instance. onDestroy() resets it, so
     * a new startPlay() after it starts at the first URL.
     */
    private static int indexPlay = 0;

    int mVideoWidth;
	private View mBottomView;
	private View mTopView;
	Context context;
	public SeekBar mSeekBar;
	public TextView mDurationTime;
	private ImageView mPlay;
	/**
	 * URL of the current segment, one element of totalUrl chosen by indexPlay.
	 */
	private String remoteUrl;
	Activity activity;
	/**
	 * Built by UIHandler; download threads never touch views and reach the UI only through
	 * messages to this handler.
	 */
	Handler mHandler;

	
	public MulVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MulVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MulVideoView(Context context) {
		super(context);
	}

	/**
	 * Last positive playback position in ms, refreshed on each progress tick and used to resume
	 * after a chunk reload or an error.
	 */
	int mPositionWhenPaused;
	String[] totalUrl;
	/**
	 * remoteUrl may hold several URLs separated by commas. Playback starts at totalUrl[indexPlay],
	 * the first one after onDestroy() or once a list has played to its end. Any exception is shown
	 * as the load-failed status once the status view is known.
	 */
	public void startPlay(Context context, String remoteUrl){
		try {
			this.context = context;
			// A string without commas yields a one-element array, so a single URL plays as a
			// one-segment list.
			totalUrl = remoteUrl.split(",");
			// indexPlay can equal the length after the last segment completed, or exceed it when a
			// shorter list follows a longer one.
			if (indexPlay >= totalUrl.length) indexPlay = 0;
			this.remoteUrl = totalUrl[indexPlay];
			activity = (Activity)context;
			initParam();
			init();
		} catch (Exception e) {
            // text_status is still null if the exception came before init looked up the views.
            if (text_status != null) setStatus(string_error);
			e.printStackTrace();
		}
	}
	
	String path;
	/**
	 * File written by the download threads and played by VideoView; a new timestamped name per
	 * init and per seek gives each a fresh file.
	 */
	String localUrl = "";
	/**
	 * Duration in ms of the current segment, -1 until onPrepared reports a positive value;
	 * seek-bar math assumes every segment lasts this long.
	 */
	private int length_Duration = -1;
	/**
	 * Index of the chunk being downloaded; chunk n starts at byte n * LENGH_CACHE.
	 */
	private int sec = 0;
	private int seekpos = 0;
	/**
	 * True from the start of a chunk request until its CACHE_VIDEO_FINSH; startdownload only logs
	 * it and does not block.
	 */
	boolean isdowning = false;
	/**
	 * Must run after init, since mBottomView is null before it.
	 */
	public void setmBottomView(int marginTop){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginTop;
		mBottomView.setLayoutParams(lp);
	}

    private LinearLayout li_fullvideo;
    private TextView text_status;
	private void init() throws Exception {
		length_readSize = 0;
		sec = 0;
		// The handler has to exist before beginFile and the listeners post to it.
		UIHandler();
		String filename = "aaaaaaaaaaaaa";
		path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+filename+"/";
		localUrl = path + "/" + System.currentTimeMillis() + ".mp4";
		// delDir removes the files inside the cache directory but keeps directories, so only the
		// new localUrl remains in use.
		delDir(path);
		initDir(path);
		mVideoView = this;

        // The parent is resolved once and reused by later startPlay calls.
        if(parentView == null) parentView = (View) getParent();

		mDurationTime = (TextView) parentView.findViewById(R.id.total_time);
		mPlay = (ImageView) parentView.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) parentView.findViewById(R.id.seekbar);
		mTopView = parentView.findViewById(R.id.top_layout);
        text_status = (TextView) parentView.findViewById(R.id.text_status);
        setStatus(string_load);

        li_fullvideo = (LinearLayout) parentView.findViewById(R.id.li_fullvideo);
		mBottomView = parentView.findViewById(R.id.bottom_layout);

		mVideoView.requestFocus();

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
                // After the last segment only the finished status is shown; indexPlay stays equal
                // to the list length until startPlay or onDestroy resets it.
                indexPlay++;
                if(indexPlay == totalUrl.length){
                    setStatus(string_playfinsh);
                }else{
                    // Cancels current downloads and pending messages before switching to the next
                    // segment.
                    stopSeekBarDownload();
                    // Converts the segment index into a whole-list percentage for
                    // startSeekBarDownload, rounded up so that it maps back to the same segment.
                    // For example, 2 of 4 gives 50 and 1 of 3 gives 34.
                    int pos = (100 * indexPlay + totalUrl.length - 1) / totalUrl.length;
                    startSeekBarDownload(pos);
                }
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
                // Cleared so later chunk reloads resume at mPositionWhenPaused instead of taking
                // the seekpos branch.
                MulVideoView.this.seekbarUsed = false;
				// A non-positive duration keeps the previous value.
				if (mVideoView.getDuration() > 0) {
					length_Duration = mVideoView.getDuration();
					Logi.i("onPrepared-" +mVideoView.getDuration() + " ---length_Duration \t"+formatTime(length_Duration)+"--------"+totalUrl.length);
				}
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
                text_status.setVisibility(GONE);
                mPlay.setSelected(true);
				// Receives the byte length of the remote file and the duration in ms.
				if(callBackPlay != null){
                    callBackPlay.onPrepared(length_file, length_Duration);
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					// Errors are swallowed here. Returning true stops VideoView's own error
					// handling.
					int i1 = mPositionWhenPaused * 100 / length_Duration;
					int cishu = mPositionWhenPaused == 0 ? 0 : (length_Duration / mPositionWhenPaused)-2;

					Logi.i(extra + "===cishu" + cishu + "======="
							+ mPositionWhenPaused + endfile + "------------"
							+ length_Duration + " OnErrorListener() {...}.onError()");

					// May pause and, after a delay, reload the local file near the stored
					// position.
					checkRead();
				} catch (Exception e) {
				}
				return true;
			}

		});
		// Only ACTION_UP toggles the control bars; returning true consumes every touch so
		// VideoView gets none.
		mVideoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showOrHide();
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Tag "" means not paused by the user; "stop" marks a user pause and is read by
		// CACHE_VIDEO_FINSH.
		mPlay.setTag("");
		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logi.i("setOnClickListener");
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					mPlay.setSelected(false);
					mPlay.setTag("stop");
                    setStatus(string_playstop);
				} else {
					mPlay.setSelected(true);
					mPlay.setTag("");
					mVideoView.start();
				}

			}
		});
		
		li_fullvideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen();
            }
        });

		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		// Started last so every listener is in place before the first download message arrives.
		beginFile();
	}
	
	
	/**
	 * Acts only when playback has stopped and a chunk range is known. 1.5 s later, through the
	 * handler, and once the last chunk has been requested, it reloads the file 1 s before the
	 * stored position.
	 */
	private void checkRead() {
		try {
			if (mVideoView.isPlaying() != true
					&& endfile != 0 && length_file != 0) {
				mVideoView.pause();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// True once the last requested byte lies within one chunk of the file end;
						// for a 3,000,000-byte file endfile must exceed 1,951,424.
						if (endfile > length_file - LENGH_CACHE) {
							// Backs up one second so playback resumes slightly before the point it
							// stopped.
							mPositionWhenPaused = mPositionWhenPaused - 1000;
							Logi.i("checkRead" + mPositionWhenPaused);
							mVideoView.setVideoPath(localUrl);
							mVideoView.seekTo(mPositionWhenPaused);
							mVideoView.start();
						}
					}
				}, 1500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles orientation from the current one; needs activity, which startPlay sets.
	 */
	public void setFullScreen(){
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, Back returns to portrait and is reported as handled, so the activity does
		// not also act on it.
		if (keyCode == event.KEYCODE_BACK
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			 setFullScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Bytes received for the current chunk, reset to 0 before each chunk so changeSize can signal
     * again.
     */
    long length_readSize = 0;
    /**
     * Content length of remoteUrl from HTTP, -1 when unknown or the request failed.
     */
    long length_file = 0;
    long length_last_file = 0;
    /**
     * Highest end offset requested for the current chunk, capped at length_file; equal to
     * length_file once the final chunk is requested.
     */
    long endfile = 0;
	int mVideoHeight = 0;
	int cachecount = 0;

	/**
	 * The HTTP length query runs off the main thread; its result is handed back through
	 * VIDEO_BEGIN with a 10 ms delay.
	 */
	public void beginFile() {
		new Thread(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				length_file = getFileLength();
				Logi.i(remoteUrl + "--cost-"
						+ (System.currentTimeMillis() - t) + "getFileLength.."
						+ length_file);
				mHandler.sendEmptyMessageDelayed(VIDEO_BEGIN, 10);
			}
		}).start();
	}
    
    /**
     * getContentLength gives -1 when the server sends no length, so unknown and failed both end as
     * -1 and VIDEO_BEGIN treats both as an error. Also writes the field directly.
     */
    private long getFileLength() {
        URL url = null;
        try {
            length_file = -1;
            url = new URL(remoteUrl);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            length_file = httpConnection.getContentLength();
            httpConnection.disconnect();
        } catch (Exception e) {
            length_file = -1;
            e.printStackTrace();
        }
        return length_file;
    }
	

	/**
	 * Number of byte ranges per chunk and the size of the fixed thread pool.
	 */
	int threadCount = 2;

	private ExecutorService mThreadPool = null;

	/**
	 * Handler() binds to the looper of the calling thread, so init must run on a looper thread,
	 * and all handler work, including view updates, happens there.
	 */
	public void UIHandler(){
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case VIDEO_FORWARD:
                    // cishu > 0 needs duration / position of at least 3; with 60000 ms, position
                    // 15000 gives 2 and resumes, position 25000 gives 0 and does nothing.
                    int cishu = (length_Duration / mPositionWhenPaused)-2;
                    Logi.i("===cishu" + cishu + "======="
                            + "mPositionWhenPaused "+mPositionWhenPaused + "------------"
                            + length_Duration + " ");
                    if(cishu > 0 && !mVideoView.isPlaying()) {
                        mVideoView.pause();
                        if (mPositionWhenPaused > 500)// 小于500不执行快进
                            mVideoView.seekTo(mPositionWhenPaused + 500);
                        mVideoView.start();
                    }
					break;
				case VIDEO_BACK:
					Logi.i("VIDEO_BACK");
					// Seeks 500 ms past the stored position and starts whether or not playback was
					// running.
					if (mPositionWhenPaused > 500)// 小于500不执行快进
						mVideoView.seekTo(mPositionWhenPaused + 500);
					mVideoView.start();
					break;
				case VIDEO_BEGIN:// 开始下载
					// Starts the first chunk and the one-second progress loop; a non-positive
					// length stops everything and reports the error.
					if (length_file > 0) {
						startdownload(0);
						mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000 * 1);
					} else {
                        setStatus(string_error);
						cancelTask();
						if(callBackPlay != null) callBackPlay.cach_error();
					}
					break;
				case CACHE_VIDEO_ALL_END:// 加载完成
				    // No chunks remain, so the pool is shut down; the progress loop keeps running.
				    if (mThreadPool != null) {
                        mThreadPool.shutdownNow();
                        mThreadPool = null;
                    }
				    if(callBackPlay != null)
                        callBackPlay.download("下载完成", 100);
				    Logi.i("CACHE_VIDEO_ALL_END...");
				    break;
				case CACHE_VIDEO_FINSH:// 一节缓存完成
					isdowning = false;
					// notPausedByUser is true when the tag is "", which means the user has not paused
					// with the play button. A user pause therefore blocks the automatic restart.
					boolean notPausedByUser = "".equals("" + mPlay.getTag());// 判断是否手动暂停
					Logi.i("缓存了一节视频" + " 手动暂停:" + notPausedByUser + "===正在播放："
							+ !mVideoView.isPlaying());
					// Reopening the grown file with setVideoPath only happens when playback
					// stalled and the user did not pause.
					if (!mVideoView.isPlaying() && notPausedByUser) {
						mVideoView.setVideoPath(localUrl);
						if(seekpos <= 0 && !seekbarUsed) {
							if (mPositionWhenPaused > 1)
								mVideoView.seekTo(mPositionWhenPaused);
						}else{
							// For example seekpos 40 of a 90000 ms segment seeks to 36000 ms.
							int timeDuration = length_Duration * seekpos / 100;
							mVideoView.seekTo(timeDuration);
						}
						mVideoView.start();
					}
				Logi.i("endfile  "+endfile);
					// endfile equal to length_file means the final chunk was requested; otherwise
					// the next chunk index is requested from a zeroed counter.
					if(endfile == length_file && endfile > 0){
						mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
					}else{
						sec++;
						length_readSize = 0;
						startdownload(0);
					}
					break;
				case CACHE_VIDEO_UPDATE:// 更新进度
					if (mVideoView.getCurrentPosition() > 0
							&& mPositionWhenPaused > -1)
						mPositionWhenPaused = mVideoView.getCurrentPosition();

                    // Share of the current chunk received; 524288 bytes gives 50.
                    long cachepercent = length_readSize * 100 / LENGH_CACHE * 1;
					// Position across the whole list; duration 60000, indexPlay 2 and position
					// 15000 give 135000.
					int currentPos = (length_Duration * indexPlay) + mVideoView.getCurrentPosition();
                    MulVideoView.this.setStatus("加载  " + cachepercent + "%");

					// With 4 segments that is 135000 * 100 / 240000 = 56; values of 0 or 1 are not
					// applied to the bar.
					int progress = (currentPos * 100) / (length_Duration * totalUrl.length);
					if(progress > 1 ) mSeekBar.setProgress(progress);

					Logi.i("mPositionWhenPaused  " + mPositionWhenPaused
							+ "---sec:" + sec + " length_Duration"
							+ length_Duration);
					if(currentPos > 0)
						mDurationTime.setText(formatTime(currentPos));
                    int  time = length_Duration / totalUrl.length;
					mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
					break;
				case CACHE_VIDEO_ERROR:// 下载错误
					Logi.i("MyVideoView.UIHandler().new Handler() {...}.downloaderror()");
					// Makes startdownload ignore further chunk requests until initParam clears it.
					iserror = true;
					if(callBackPlay != null) callBackPlay.cach_error();
                    setStatus(string_error);
					// Removing all handler messages also stops the progress loop.
					cancelTask();
					break;
				}
				
			}
		};
	}

    /**
     * Text is shown only while not playing; during playback the call hides the status and drops
     * the string.
     */
    public void setStatus(String string) {
        if(mVideoView.isPlaying() != true) {
            text_status.setVisibility(VISIBLE);
            text_status.setText(string);
        }else
            text_status.setVisibility(GONE);
    }
    boolean iserror = false;
	public void startdownload(long startPosUrl) {
		if (iserror) {
			Logi.i("iserror...");
		} else {
			if (isdowning) {
				Logi.i("isdowning...");
			}
			startdownloading(startPosUrl);
		}
	}
	
	/**
	 * Every started thread, in start order; only interrupt removes entries.
	 */
	List<DownloadThread> listThread = new ArrayList<DownloadThread>();
	boolean allCacheEnd = false;//所有文件是否结束
	boolean seekbarUsed = false;//是否点击了seekbar
	/**
	 * Splits chunk sec into threadCount ranges offset by startPosition (callers pass 0). For a
	 * 2,500,000-byte file and sec 2, part 0 runs from 2,097,152 to the file end and part 1 is
	 * skipped, so endfile becomes 2,500,000.
	 */
	private void startdownloading(final long startPosition) {
		isdowning = true;
		endfile = 0;
		for (int i = 0; i < threadCount; i++) {
			long tmp_buff = LENGH_CACHE / threadCount;
			long startPos = i * tmp_buff;
			long endPos;
			if (i == (threadCount - 1)) {
				endPos = LENGH_CACHE;
			} else {
				endPos = ((i + 1) * tmp_buff) - 1;
			}
			
			startPos += startPosition;
			endPos += startPosition;
			
			long tmpendPos = (sec * LENGH_CACHE) + endPos;
			if (tmpendPos >= length_file) {
				tmpendPos = length_file;
			}
			// A part starting past the file end has nothing to fetch (the server answers 416).
			if ((sec * LENGH_CACHE) + startPos >= length_file)
				break;
            endfile = tmpendPos;
			DownloadThread downloadThread = new DownloadThread(i,
					(sec * LENGH_CACHE) + startPos, tmpendPos, remoteUrl,
					localUrl);
			// These callbacks run on download threads, hence the handler message and the
			// synchronized changeSize.
			downloadThread.setOnCallBack(new DownloadThread.OnCallBack() {
				@Override
				public void downloadfinsh() {
				}

				@Override
				public void downloaderror(Exception e) {
					mHandler.sendEmptyMessage(CACHE_VIDEO_ERROR);
				}

				public void download(long readSize) {
                    changeSize(readSize);
				}
			});
			getThreadPool().execute(downloadThread);
            listThread.add(downloadThread);
		}
	}

    /**
     * Interrupts and removes threads from last to first until the list is empty.
     */
    public void interrupt() {
        try {
            while(listThread.size()>0) {
                Logi.i("断除所有下载线程。。。listThread.size()" + listThread.size());
                int i = listThread.size()-1;
                DownloadThread d = listThread.get(i);
                d.interrupt();
                listThread.remove(i);

            }
        }catch (Exception e){
            e.printStackTrace();
    }
    }

    /**
     * Adds bytes received. CACHE_VIDEO_FINSH is sent once, when the total first exceeds a chunk or
     * reaches the rest of the file. Later calls are ignored until length_readSize is reset.
     */
    public synchronized void changeSize(long changeSize) {
        if(length_readSize <= LENGH_CACHE) {
            length_readSize = length_readSize + changeSize;
            // For the 2,500,000-byte example, final chunk 2 finishes at 402,848 bytes; the
            // changeSize > 0 test keeps a zero call from firing it.
            if (length_readSize > LENGH_CACHE || changeSize > 0 && length_readSize >= length_file - sec * LENGH_CACHE) {
                mHandler.sendEmptyMessage(CACHE_VIDEO_FINSH);
            }
        }
    }

	/**
	 * 线程池创建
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
	 * Clears every pending message and runnable, including the progress loop and hideRunnable,
	 * then stops the pool and interrupts the threads.
	 */
	public synchronized void cancelTask() {
        if (mHandler != null) {//取消事件
            mHandler.removeMessages(0);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }
        interrupt();
    }
	/*
	 * 初始化目录
	 */
	public void initDir(String path) {
        File file = new File(path);
		// 如果目录不存在，则创建
        if (!file.exists()) {
            file.mkdir();
        }
	}

	/**
	 * Resets to the first segment; the seek and progress reset run only if init found the views.
	 */
	public void onDestroy() {
		indexPlay = 0;
		if(mSeekBar != null){
            initParam();
            mVideoView.seekTo(0);
            mSeekBar.setProgress(0);
        }
        if(mVideoView != null)mVideoView.pause();
		cancelTask();
	}
	/**
	 * Recurses into subdirectories and deletes files; directories are kept; exceptions are only
	 * printed.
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
    private View parentView;

    /**
     * Declares download-progress, cache-finished and cache-error notifications; the callback field
     * below has the separate type CallBackPlay.
     */
    public static interface CallBack{
        public void download(String message, long progress);
        public void cach_finsh(long totaltime);
        public void cach_error();
    }
    /**
     * Optional listener; every use is null-checked.
     */
    CallBackPlay callBackPlay;
    public void setCallBackPlay(CallBackPlay callBackPlay){
        this.callBackPlay = callBackPlay;
    }

    /**
     * Pauses, clears seek state and cancels downloads and handler messages.
     */
    public void stopSeekBarDownload(){
            allCacheEnd = false;
        isdowning = false;
        mVideoView.pause();
        seekpos = 0;
        cancelTask();
    }
    /**
     * Resets per-segment download state and reselects remoteUrl from indexPlay; length_file,
     * length_Duration and localUrl are left as they are.
     */
    public void initParam(){
        endfile = 0;

        sec = 0;
        remoteUrl = totalUrl[indexPlay];

        isdowning = false;
        allCacheEnd = false;
        length_readSize = 0;
        iserror = false;
        seekpos = 0;
        mPositionWhenPaused = 0;

    }

    /**
     * Maps a whole-list percentage to a segment: with 4 segments pos 60 gives indexPlay 2, cishu
     * 25 and seekpos 40. sec and seekpos are then zeroed, so these only reach the log and
     * downloading restarts at the segment's first byte into a new file.
     */
    public void startSeekBarDownload(int pos){
        seekbarUsed = true;
        indexPlay = totalUrl.length * pos/100;
        localUrl = path + "/" + System.currentTimeMillis() + ".mp4";
        initParam();
        changeSize(0);
        mVideoView.pause();
        int cishu = 100/totalUrl.length;
        seekpos = (pos- (indexPlay * cishu)) * 100/cishu;
        long tmp = seekpos * length_file/(LENGH_CACHE * 100);
        sec = Integer.parseInt(""+tmp);
        Logi.i("pos"+pos + "第"+indexPlay +"节的百分之"+ seekpos+
                " sec:"+sec);
        seekpos = 0;
        sec = 0;
        beginFile();
    }
	
    /**
     * Toggles the control bars; scheduled HIDE_TIME after they are shown or a drag ends.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };
    // 快进
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Restarts downloading at the released position and schedules the bars to hide.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            Logi.i("触摸end" + seekBar.getProgress());
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
            startSeekBarDownload(seekBar.getProgress());

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Logi.i("触摸start");
            mHandler.removeCallbacks(hideRunnable);
            stopSeekBarDownload();
            mPlay.setSelected(false);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                int timeDuration = mVideoView.getDuration() * progress / 100;
            }

        }
    };
	
	/**
	 * Visibility of the top bar alone decides the direction; hiding sets GONE when each animation
	 * ends, showing reschedules the auto-hide.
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
			animation = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_bottom);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation);

			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}
	
	
	/**
	 * Empty listener so the anonymous subclasses override only onAnimationEnd.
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
	 * Minutes do not wrap at 60; 3,725,000 ms formats as "62:05".
	 */
	private String formatTime(long time) {
		return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
	}
	
	public int getmVideoWidth() {
		return mVideoWidth;
	}

	public int getmVideoHeight() {
		return mVideoHeight;
	}
	private VideoView mVideoView;
	/**
	 * Needs existing layout params, so the view must already be in a layout.
	 */
	public void setVideoScale(int width, int height) {

		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		lp.width = width;
		setLayoutParams(lp);
	}
    TextClick textClick;
    interface TextClick{
        public void full();
    }
    public void setTextClick(TextClick textClick){
        this.textClick = textClick;
    }
}
