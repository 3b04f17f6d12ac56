/*
 * Tracks the adapter position of the topmost child while scrolling and calls the listener only
 * when that position changes.
 */
package com.pelvania.tv2.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that reports its first visible item whenever scrolling brings another one first.
 */
public class MyRecyclerView extends RecyclerView {

	public interface OnItemScrollChangeListener {
		void onChange(View view, int position);
	}

	private OnItemScrollChangeListener mItemScrollChangeListener;
	/**
	 * Starting at -1 makes the first scroll with a positioned child report.
	 */
	private int mFirstPosition = -1;

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
		mItemScrollChangeListener = listener;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		// Child 0 is the topmost laid-out child, that is, the first visible one.
		View first = getChildAt(0);
		int position = getChildAdapterPosition(first);
		// A child without an adapter position gives -1, the same as the start value, so it is not
		// reported at first.
		if (position != mFirstPosition) {
			mFirstPosition = position;
			if (mItemScrollChangeListener != null) mItemScrollChangeListener.onChange(first, position);
		}
	}
}
