/*
 * Reuses VideoInfoAdapter's row binding and changes only the row layout, the subtitle view and the
 * subtitle text to a video's time.
 */
package com.pelvania.tv2.common.adapter;

import android.content.Context;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.Info;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/** Rows of VideoDetailView: a video's title, date and thumbnail. */
public class VideoDetailAdapter extends VideoInfoAdapter {

	public VideoDetailAdapter(Context context, List<Info> listData, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
		super(context, listData, imageLoader, animateFirstListener, options);
		// Set after the super constructor and before any getView, so every row inflates the detail
		// layout.
		layout = R.layout.view_video_item_detail;
		subtitleId = R.id.text_time;
	}

	@Override
	String subtitle(Info info) {
		return info.getTime();
	}
}
