/*
 * Runs a list with a pull-to-refresh header and a paging footer, both driven by state kept in this
 * view. Touch moves step the header through NONE, PULL, RELEASE and REFRESHING by way of setState,
 * which places the header and sets its arrow and tip. The header stays in REFRESHING until
 * onRefreshComplete is called. For paging, setResultSize decides from the last page's size whether
 * another page may load. onScroll then calls onLoad once the footer comes into view, and isLoading
 * blocks any further load until onLoadComplete is called.
 */
package com.pelvania.tv2.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvania.tv2.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list with a pull-to-refresh header (row 0, hidden until pulled) and a footer after the items
 * that loads the next page when it comes into sight while a full page came last.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * A page shorter than this ends paging: setResultSize turns loadEnable off.
	 */
	static final int PAGE_SIZE = 10;
	/**
	 * NONE hides the header, PULL means it is dragged less than its own height, RELEASE means it
	 * is dragged past it, and REFRESHING shows it fully until onRefreshComplete.
	 */
	static final int NONE = 0;
	static final int PULL = 1;
	static final int RELEASE = 2;
	static final int REFRESHING = 3;

	OnRefreshListener onRefreshListener;
	OnLoadListener onLoadListener;

	View header;
	ImageView arrow;
	ProgressBar refreshing;
	TextView tip, lastUpdate;
	/**
	 * Measured once in init and used as a negative top padding that hides the header.
	 */
	int headerHeight;
	int state = NONE;
	/**
	 * Whether the moves of the current gesture drive the header; startY is the finger's Y when
	 * that began.
	 */
	boolean recording;
	float startY;

	TextView loadFull, noData, more;
	ProgressBar loading;
	/**
	 * Set only by setResultSize, so it stays false and nothing pages until the first call.
	 */
	boolean loadEnable;
	/**
	 * True from the moment onScroll fires onLoad until onLoadComplete.
	 */
	boolean isLoading;

	public AutoListView(Context context) {
		super(context);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header_list, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		// A measure spec of 0 is UNSPECIFIED, so the header is measured at its natural height
		// before it is attached.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Sets the top padding to -headerHeight, which starts the header hidden.
		setState(NONE);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		addFooterView(footer, null, false);
		// The list listens to its own scrolling to start the next page.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * Stamps the time in month-day hour:minute form and hides the header; footer texts hidden when
	 * the refresh began return only through setResultSize.
	 */
	public void onRefreshComplete() {
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
		setState(NONE);
	}

	/**
	 * Leaves loadEnable as it is; whether another page may load is decided by setResultSize.
	 */
	public void onLoadComplete() {
		isLoading = false;
		loading.setVisibility(GONE);
	}

	/**
	 * The size of the page just received: a full page lets the next one load, a shorter one
	 * shows load_full, and a list left with no items shows no_data.
	 */
	public void setResultSize(int resultSize) {
		ListAdapter adapter = getAdapter();
		// The adapter returned here counts the header and footer rows, so 10 items give 12 and
		// then 10 after the subtraction.
		int items = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
		// A resultSize of 10 shows "more"; a resultSize of 7 turns paging off and shows load_full
		// when the list holds items.
		loadEnable = resultSize >= PAGE_SIZE;
		noData.setVisibility(items == 0 ? VISIBLE : GONE);
		loadFull.setVisibility(!loadEnable && items > 0 ? VISIBLE : GONE);
		more.setVisibility(loadEnable ? VISIBLE : GONE);
		// If this is called before onLoadComplete, the spinner stays shown.
		loading.setVisibility(isLoading ? VISIBLE : GONE);
	}

	void setState(int state) {
		this.state = state;
		// PULL and RELEASE keep the current padding, which onTouchEvent sets from the drag before
		// it calls here.
		header.setPadding(0, state == NONE ? -headerHeight : state == REFRESHING ? 0 : header.getPaddingTop(), 0, 0);
		arrow.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		arrow.setRotation(state == RELEASE ? 180 : 0);
		refreshing.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		if (state == REFRESHING) {
			// The refreshing tip is a fixed literal, not a string resource.
			tip.setText("正在刷新...");
		} else {
			tip.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture that starts away from the top does not move the header.
			recording = atTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that reaches the top partway through starts counting from that Y, so the
			// header does not jump.
			if (!recording && atTop()) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING) {
				// Half the finger's way, so the header follows with some resistance.
				int space = (int) (ev.getY() - startY) / 2;
				// Dragging back to or above the start point collapses the header.
				if (space <= 0) {
					if (state != NONE)
						setState(NONE);
				} else {
					// With headerHeight 60, a finger move of 80 gives space 40 and padding -20
					// (PULL); a move of 140 gives space 70 and padding 10 (RELEASE).
					header.setPadding(0, space - headerHeight, 0, 0);
					int next = space > headerHeight ? RELEASE : PULL;
					if (next != state)
						setState(next);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// Only a release past the header's height refreshes; the footer texts are hidden while
			// it runs.
			if (state == RELEASE) {
				setState(REFRESHING);
				loadFull.setVisibility(GONE);
				noData.setVisibility(GONE);
				more.setVisibility(GONE);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			} else if (state == PULL) {
				setState(NONE);
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	/** The header's row has no height, so the first item at the top also means the list's top. */
	boolean atTop() {
		// An empty list counts as top; otherwise position 0 or 1 must be first and its row must
		// not be scrolled above the padding.
		return getChildCount() == 0 || getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll fires again and again; isLoading makes onLoad run once per page. A page loads
		// only when there is at least one item row and the last row, the footer, is in view.
		if (loadEnable && !isLoading && state == NONE && onLoadListener != null
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			loading.setVisibility(VISIBLE);
			onLoadListener.onLoad();
		}
	}
}
