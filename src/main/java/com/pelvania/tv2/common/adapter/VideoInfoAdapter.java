/*
 * Binds each Info in listData to a row by position, filling in a title, a subtitle and an image
 * loaded by URL. Rows are recycled through a ViewHolder kept in the view's tag. A subclass changes
 * the rows through layout, subtitleId and subtitle().
 */
package com.pelvania.tv2.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.manage.Info;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/** Rows of tab two: a video category's title, description and image. */
public class VideoInfoAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held as given, so when it changes the caller must notify the adapter before the list reads
	 * getCount again.
	 */
	List<Info> listData;
	ImageLoader imageLoader;
	ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;
	/**
	 * These defaults must be changed before the first getView, because each holder caches the view
	 * found by subtitleId when it inflates.
	 */
	int layout = R.layout.view_video_item_1;
	int subtitleId = R.id.text_item_comment;

	public VideoInfoAdapter(Context context, List<Info> listData, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
		this.context = context;
		this.listData = listData;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options = options;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so it does not follow an item that moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The parent supplies layout params, but the row is not attached, since the list adds
			// it itself.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
			holder.text_new_title1 = (TextView) convertView.findViewById(R.id.text_new_title1);
			// The subtitle view is looked up by subtitleId, whatever layout it belongs to, and
			// kept in text_item_comment.
			holder.text_item_comment = (TextView) convertView.findViewById(subtitleId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Info info = listData.get(position);
		holder.text_new_title1.setText(info.getTitle());
		holder.text_item_comment.setText(subtitle(info));
		// The image is loaded from info.getImg() into the row's ImageView with the given options
		// and listener.
		imageLoader.displayImage(info.getImg(), holder.img_image, options, animateFirstListener);
		return convertView;
	}

	/**
	 * The hook for the subtitle text; VideoDetailAdapter returns the time instead.
	 */
	String subtitle(Info info) {
		return info.getDescription();
	}

	static class ViewHolder {
		ImageView img_image;
		TextView text_new_title1;
		TextView text_item_comment;
	}
}
