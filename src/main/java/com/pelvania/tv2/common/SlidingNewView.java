package com.pelvania.tv2.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The headline slider: child 0 holds the images, child 1 the titles, matched by index. One
 * headline shows at a time; the next comes by itself every few seconds or on a swipe, and a tap
 * reports the headline shown.
 */
public class SlidingNewView extends FrameLayout {

	public interface OnClickInterface {
		void click(int position, View v);
	}

	/**
	 * Milliseconds between automatic advances.
	 */
	static final int DELAY = 4000;
	OnClickInterface onClickInterface;
	int current;
	float downX, downY;
	int slop;

	final Runnable next = new Runnable() {
		public void run() {
			show(current + 1);
			// The runnable posts itself again; removeCallbacks(next) ends the chain.
			postDelayed(this, DELAY);
		}
	};

	public SlidingNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnClickInterface(OnClickInterface onClickInterface) {
		this.onClickInterface = onClickInterface;
	}

	void show(int index) {
		ViewGroup images = (ViewGroup) getChildAt(0);
		ViewGroup titles = (ViewGroup) getChildAt(1);
		int count = images.getChildCount();
		// This wraps both ways: with 3 headlines, -1 gives 2 and 3 gives 0. At least one image is
		// needed, since a count of 0 divides by zero.
		current = (index + count) % count;
		for (int i = 0; i < count; i++) {
			images.getChildAt(i).setVisibility(i == current ? VISIBLE : INVISIBLE);
			titles.getChildAt(i).setVisibility(i == current ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both children exist once inflation is done; only the first headline shows.
		show(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(next, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The chain stops before detaching, so it never runs on a detached view.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On DOWN these come from the previous gesture and go unused.
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The timer pauses while the finger is down and starts again from zero on UP or
			// CANCEL.
			removeCallbacks(next);
			// Keep the list and the channel pages from taking a sideways swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly vertical drag past the slop goes back to the parents, so the list can
			// scroll.
			if (Math.abs(dy) > slop && Math.abs(dy) > Math.abs(dx))
				getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			// A left swipe shows the next headline and a right swipe the previous one; a move
			// within the slop counts as a tap.
			if (Math.abs(dx) > slop) {
				show(current + (dx < 0 ? 1 : -1));
			} else if (onClickInterface != null) {
				onClickInterface.click(current, this);
			}
			postDelayed(next, DELAY);
			break;
		case MotionEvent.ACTION_CANCEL:
			postDelayed(next, DELAY);
			break;
		}
		// Every event is taken, so MOVE and UP follow the DOWN here.
		return true;
	}
}
