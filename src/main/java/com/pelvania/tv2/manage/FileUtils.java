/*
 * Storage helpers for a cache folder on external storage. They copy an asset there, save and load
 * bitmaps, check, size and delete files in it, and append timestamped text or exception stack
 * traces to a log file. The name-based methods build their path from getStorageDirectory(), which
 * creates the folder when it is missing, so callers pass bare file names. The constructor stores
 * the Context's cache path in a static field shared by every instance.
 */
package com.pelvania.tv2.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

	// data/data目录
	private static String mDataRootPath = null;

	/**
	 * Appended to the external storage root, hence the leading slash.
	 */
	public final static String FOLDER_NAME = "/cctv2_cache";

	//sdcard目录
	private static String mSdRootPath = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * mDataRootPath is static, so each new instance overwrites it with its own Context's cache
	 * path.
	 */
	public FileUtils(Context context) {
		mDataRootPath = context.getCacheDir().getPath();
	}

	/**
	 * 获取储存Image的目录
	 * @return
	 */
	public String getStorageDirectory() {
		// The result ends in a slash; callers that add File.separator get a doubled separator,
		// which File collapses.
		String rString = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + FOLDER_NAME + "/";
		initDir(rString);
		return rString;
	}


	/**
	 * 复制assets文件到 sdcard
	 *
	 * @param context
	 *            应用的context
	 * @param assestsfilename
	 *            需要复制的assets目录下的文件
	 * @param dst
	 *            需要复制到的位置，包括生成的文件名
	 * @return false when the asset could not be read or the destination not written
	 */
	public boolean copyFileFromAssetsToSDCard(Context context,
			String assestsfilename, String dst) {
		InputStream inStream = null;
		OutputStream outputStream = null;
		try {
			inStream = context.getAssets().open(assestsfilename);
			outputStream = new FileOutputStream(dst);
			final int BUFFE_SIZE = 1024;
			byte[] buffer = new byte[BUFFE_SIZE];
			int count = 0;
			// Loops until read() returns -1 at end of data, or 0.
			while ((count = inStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// If closing the output throws, the input close is skipped; either failure only
				// prints a stack trace.
				if (outputStream != null) {
					outputStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化目录，无则创建
	 *
	 * @param path
	 *            创建目录文件的路径
	 */
	public void initDir(String path) {
		File file = new File(path);
		// mkdir creates only the last path level, so the parent must already exist; its result is
		// ignored.
		if (!file.exists())
			file.mkdir();
	}

	public static boolean isUseSDcard() {
		// True only for storage mounted read-write; a read-only mount reports a different state.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	public void savaBitmap(String filename, Bitmap bitmap)
			throws IOException {
		String path = getStorageDirectory();
		File file = new File(path + File.separator
				+ filename);
		// createNewFile returns false for an existing file, and the stream below truncates it
		// either way.
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		String t = filename.toLowerCase();
		// The format is picked by a substring anywhere in the lower-cased name. "a.PNG" gives PNG,
		// a name containing neither writes an empty file, and a name containing both writes both
		// encodings into the same stream. PNG ignores the quality value.
		if (t.contains("png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
		}
		if (t.contains("jpg")) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		}
		fos.flush();
		fos.close();
	}
	
	public Bitmap getBitmap(String filename)
	{
		String path = getStorageDirectory();
		String wholename = path + File.separator + filename;
		
		// decodeFile returns null when the file is missing or cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(wholename);
		return bitmap;
	}
	
	/**
	 * 获取储存目录下的文件
	 *
	 * @param filename
	 * @return
	 */
	public File getFile(String filename) {
		File externalfile = new File(getStorageDirectory() + File.separator + filename);
		return externalfile;
	}
	
	public boolean isFileExists(String filename) {
		File externalfile = new File(getStorageDirectory() + File.separator + filename);
		return externalfile.exists();
	}
	
	public long getFileSize(String filename)
	{
		File externalfile = new File(getStorageDirectory() + File.separator
				+ filename);
		// length() is 0 for a missing file, so absence and an empty file look the same.
		return externalfile.length();
	}

	/**
	 * 删除文件夹及其所有内文件
	 */
	public void deleteFile() {
		// getStorageDirectory() first recreates the folder if it was gone. Only direct children
		// are deleted; a non-empty subfolder survives, and then the folder delete fails too, both
		// silently.
		File file = new File(getStorageDirectory());
		if (file.exists()) { // 判断文件是否存在
			if (file.isDirectory()) { // 判断是否是文件夹
				String[] children = file.list();
				for (int i = 0; i < children.length; i++) {
					new File(file, children[i]).delete();
				}
			}
			file.delete();
		}
	}

	// 写文件部分
	private void CreateText(String path) throws Exception {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private static String getErrorInfoFromException(Exception e) {
		// Returned as-is if printing the trace fails; otherwise the trace is wrapped in CRLF
		// pairs.
		String string = "bad getErrorInfoFromException";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			string = "\r\n" + sw.toString() + "\r\n";
		} catch (Exception e2) {
		}
		return string;
	}

	String filenameTemp = "error_log.txt";

	// 将异常信息加入到文件error_log.txt中
	public void printLogError(Exception e) {
		printLog(getErrorInfoFromException(e));
	}

	public void printLog(String str) {
			FileWriter fw = null;
			BufferedWriter bw = null;
			try {
				String path;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					path = mSdRootPath + "/log";
				} else {
					path = "/log";
				}
				this.CreateText(path);
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				String datetime = tempDate.format(new Date()).toString();
				// true opens the file in append mode, so entries accumulate across calls.
				fw = new FileWriter(path + "/" + filenameTemp, true);
				bw = new BufferedWriter(fw);
				// Each entry is the timestamp, "[]", the text, a newline and a line separator,
				// which leaves a blank line between entries.
				String myreadline = datetime + "[]" + str;
				bw.write(myreadline + "\n");
				bw.newLine();
				bw.flush();
				bw.close();
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
				// If the writer was never opened, bw is null and the close throws, which is caught
				// here.
				try {
					bw.close();
					fw.close();
				} catch (Exception e2) {
					e.printStackTrace();
				}
			}
	}
}
