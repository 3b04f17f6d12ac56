/*
 * Downloads one byte range of a remote file into a local file opened for random access, so several
 * instances with different ranges can fill the same file side by side. run() opens the connection,
 * seeks the local file to startPos, requests startPos through endPos with a RANGE header and
 * copies the response in 4 KB chunks. Progress, end of data and failure go to an optional
 * OnCallBack that run() reads. interrupt(), destroy() and showdown() all raise the volatile stop
 * flag, which the copy loop checks before each write.
 */
package com.pelvania.tv2.manage;

import com.pelvania.tv2.util.Logi;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载文件时用到的下载线程。
 */
public class DownloadThread extends Thread {

    private int threadId = -1;//线程id
    private long startPos; //开始点
    private long endPos; //结束点
    private String remoteUrl;//URL地址
    private String localUrl;//本地地址
    RandomAccessFile randomAccessFile = null;
    long readSize = 0;
    long timeline = 0;
    
    HttpURLConnection httpConnection = null;
    /**
     * Volatile so that a stop raised on another thread is seen by the copy loop in run() without
     * locking.
     */
    volatile boolean showdown = false;
    
    InputStream is;
    
    /**
     * download gets the byte count of each written chunk, plus 0 once before the first read;
     * downloadfinsh fires at end of stream; downloaderror fires only for failures while not
     * stopped.
     */
    public interface OnCallBack {
        void download(long size);

        void downloadfinsh();

        void downloaderror(Exception e);
    }

    OnCallBack onCallBack;

    /**
     * 下载线程
     *
     * @param threadId  线程id
     * @param startPos  开始点
     * @param endPos    结束点
     * @param remoteUrl 远程地址
     * @param localUrl  本地地址
     */
    public DownloadThread(int threadId, long startPos, long endPos,
                          String remoteUrl, String localUrl) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.remoteUrl = remoteUrl;
        this.localUrl = localUrl;
        timeline = System.currentTimeMillis();
        Logi.i(" threadId" + threadId + " startPos:" + startPos + "endPos:"
                + endPos + "  remoteUrl" + remoteUrl + " localUrl: " + localUrl +" \t" + timeline);
    }
    
    @Override
    public void interrupt() {
    	super.interrupt();
    	Logi.i("interrupt timeline"+timeline);
    	// A blocking stream read does not wake for Thread.interrupt, so the stop flag is what
    	// keeps later chunks from being written.
    	showdown();
    }
    
    @Override
    public void destroy() {
    	// Thread.destroy always throws, so the download is stopped before it is called.
    	showdown();
    	super.destroy();
    }
    
    /**
     * Only sets the flag and clears the connection reference; the open stream and file are closed
     * by run() in its finally block.
     */
    public void showdown(){
    	try {
    		showdown = true;
			if(httpConnection!=null)
			{
				httpConnection = null;
			}
		} catch (Exception e) {
			try {
				httpConnection = null;
			} catch (Exception eb) {
				eb.printStackTrace();
			}
		}
    }

    @Override
    public void run() {
        try {
            // The flag is cleared at start, so a stop raised before run() begins has no effect.
            showdown = false;
            readSize = 0;
            URL url = new URL(remoteUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            randomAccessFile = new RandomAccessFile(localUrl, "rw");
            // Writes land at this range's own offset: for a range of 4096-8191, the first byte
            // goes to file position 4096.
            randomAccessFile.seek(startPos);
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            // Both ends of an HTTP byte range are inclusive, so bytes=0-1023 asks for 1024 bytes.
            httpConnection.setRequestProperty("RANGE", "bytes=" + startPos
                    + "-" + endPos);
            is = httpConnection.getInputStream();
            Logi.i("start threadId" + threadId);
            byte[] buf = new byte[1024 * 4];
            if (onCallBack != null) {
                onCallBack.download(readSize);
            }
            while (true) {
                int size = is.read(buf);
                if (size == -1) {
                    if (onCallBack != null) {
                        onCallBack.downloadfinsh();
                    }
                    break;
                } else {
                    // 停止后继续读完数据但不再写入
                    if(showdown == false){
                    	randomAccessFile.write(buf, 0, size);
                        if (onCallBack != null) {
                            onCallBack.download(size);
                        }
                    }
                }
            }
        } catch (Exception e) {
        	if(showdown == false){
        		Logi.e(e);
                if (onCallBack != null) {
                    onCallBack.downloaderror(e);
                }                
        	}
        } finally {
            // Any failure here is swallowed and skips the closes after it, such as a member left
            // null because run() failed before opening it.
            try {
                httpConnection = null;
                randomAccessFile.close();
                is.close();
            } catch (Exception e2) {
            }
        }
    }

    public OnCallBack getOnCallBack() {
        return onCallBack;
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }
}
