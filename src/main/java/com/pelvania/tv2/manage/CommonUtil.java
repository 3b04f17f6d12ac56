/*
 * Offers one shared instance whose download call blocks the caller's thread while it copies a
 * URL's body into an APK file on external storage.
 */
package com.pelvania.tv2.manage;

import android.os.Environment;

import com.pelvania.tv2.util.Logi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class CommonUtil {
	static CommonUtil instance = new CommonUtil();

	public static CommonUtil getInstance() {
		return instance;
	}

	/** Saves the file at the URL as the APK path StartView.checkUpdate looks for; true once saved. */
	public boolean download(String url) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + url.replaceAll("[^\\w]", "") + ".apk");
		// Writes to .part first, so the final name appears only after a full copy, and the rename
		// decides the result.
		File part = new File(file.getPath() + ".part");
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			out.close();
			in.close();
			return part.renameTo(file);
		} catch (Exception e) {
			Logi.p(e);
			// On any failure the partial file is deleted and false is returned.
			part.delete();
			return false;
		}
	}
}
