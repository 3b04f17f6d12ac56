/*
 * Shows or hides the two edge shades from the scroll position, and checks again after every layout
 * and every scroll. Nothing happens until setParam supplies the content view and the shades.
 */
package com.pelvania.tv2.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The channel strip: the left shade shows once the strip is scrolled from its start, the right
 * shade while more of it lies to the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/**
	 * The strip's inner view; its width is compared with the visible width.
	 */
	View content;
	ImageView leftShade;
	ImageView rightShade;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade, ImageView rightShade, View moreButton, View column) {
		this.content = content;
		this.leftShade = leftShade;
		this.rightShade = rightShade;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		shade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shade();
	}

	void shade() {
		// Before setParam there is nothing to compare.
		if (content == null)
			return;
		int x = getScrollX();
		leftShade.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		// With a width of 400, content of 1000 and scrollX of 600, the right edge reaches 1000, so
		// the right shade hides; INVISIBLE keeps its space.
		rightShade.setVisibility(x + getWidth() < content.getWidth() ? VISIBLE : INVISIBLE);
	}
}
