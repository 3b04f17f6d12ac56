/*
 * Sets up, for every screen that extends it, the stored settings, the user id and one shared image
 * loader with its display options. onCreate creates ShareData first, then derives uid from it,
 * then configures the process-wide ImageLoader only if no earlier screen has done so. Subclasses
 * must call super.onCreate before touching these fields. The uid falls back from the logged-in id
 * to the device id, then to a stored random guest id. The fade-in listener is handed to the lists
 * that show images.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pelvania.tv2.R;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.ReflectUtil;
import com.pelvania.tv2.util.ShareData;

import java.util.Random;

/**
 * Base of the app's screens: the context, the stored settings, the user id and the image loader.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Settings key for the generated guest id, so the same number comes back on later starts
	 * instead of a new one each time.
	 */
	static final String GUEST_ID = "guest_id";

	protected Context mcontext;
	protected ShareData shareData;
	protected String uid;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		shareData = new ShareData(this);
		// Must follow the ShareData line, as readUid reads and may write through shareData.
		uid = readUid();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton, so the first screen created configures it and every later
		// screen reuses that configuration.
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build());
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_load)
				.showImageForEmptyUri(R.drawable.icon_img_load)
				.showImageOnFail(R.drawable.icon_img_load)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * The bound user's id; before a login the device id, or where the device gives none a
	 * 15-digit number made once and kept.
	 */
	String readUid() {
		String id = shareData.getValue(Constants.LOGIN_USERID);
		if (!TextUtils.isEmpty(id))
			return id;
		id = (String) ReflectUtil.invoke(TelephonyManager.class,
				ReflectUtil.invoke(Context.class, this, "getSystemService", Context.TELEPHONY_SERVICE), "getDeviceId");
		if (!TextUtils.isEmpty(id))
			return id;
		id = shareData.getValue(GUEST_ID);
		if (TextUtils.isEmpty(id)) {
			// Gives a value from 100000000000000 up to 999999999999999, always 15 digits. For
			// example, nextDouble 0.5 gives 100000000000000 + 450000000000000 = 550000000000000.
			id = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 900000000000000L));
			shareData.putValue(GUEST_ID, id);
		}
		return id;
	}

	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a bitmap that actually loaded fades in, over 500 ms.
			if (loadedImage != null)
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}
