package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Stands in for the support library's RecyclerView (served only by Google's repository): a small
 * working replacement with the members the code calls. The adapter's item views are created and
 * bound as they come into view, laid out in a row or a column by a LinearLayoutManager, moved by
 * scrolling and recycled as they leave.
 */
public class RecyclerView extends ViewGroup {

	public static abstract class ViewHolder {
		public final View itemView;
		int mPosition = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	private Adapter mAdapter;
	private LinearLayoutManager mLayout;
	/** Holders of the child views, in child order. */
	private final ArrayList<ViewHolder> mShown = new ArrayList<ViewHolder>();
	private final ArrayList<ViewHolder> mScrap = new ArrayList<ViewHolder>();
	/** Adapter position of the first child and its leading edge from the padding. */
	private int mFirst = 0;
	private int mFirstStart = 0;
	private final OverScroller mScroller;
	private int mLastX, mLastY;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new OverScroller(context);
	}

	public void setLayoutManager(LinearLayoutManager layout) {
		mLayout = layout;
		requestLayout();
	}

	public void setAdapter(Adapter adapter) {
		recycleAll();
		mScrap.clear();
		mAdapter = adapter;
		mFirst = 0;
		mFirstStart = 0;
		requestLayout();
	}

	public int getChildAdapterPosition(View child) {
		for (ViewHolder holder : mShown) {
			if (holder.itemView == child) return holder.mPosition;
		}
		return -1;
	}

	/** Called after the content moved by dx, dy. */
	public void onScrolled(int dx, int dy) {
	}

	public void smoothScrollBy(int dx, int dy) {
		// a step given while the last one still runs adds to what is left of it
		if (!mScroller.isFinished()) {
			dx += mScroller.getFinalX() - mLastX;
			dy += mScroller.getFinalY() - mLastY;
		}
		mScroller.startScroll(0, 0, dx, dy);
		mLastX = 0;
		mLastY = 0;
		removeCallbacks(mFlinger);
		postOnAnimation(mFlinger);
	}

	private final Runnable mFlinger = new Runnable() {
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int x = mScroller.getCurrX(), y = mScroller.getCurrY();
			scrollBy(x - mLastX, y - mLastY);
			mLastX = x;
			mLastY = y;
			if (more) postOnAnimation(this);
		}
	};

	@Override
	public void scrollBy(int x, int y) {
		if (mAdapter == null || mLayout == null || getChildCount() == 0) return;
		int moved = scrollAlong(horizontal() ? x : y);
		if (moved != 0) {
			invalidate();
			if (horizontal()) onScrolled(moved, 0);
			else onScrolled(0, moved);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		recycleAll();
		if (mAdapter == null || mLayout == null) return;
		if (mFirst >= mAdapter.getItemCount()) {
			mFirst = 0;
			mFirstStart = 0;
		}
		if (mFirst < mAdapter.getItemCount()) {
			addItem(mFirst, false, viewStart() + mFirstStart);
			fillEnd(viewEnd());
		}
	}

	private boolean horizontal() {
		return mLayout.mOrientation == LinearLayoutManager.HORIZONTAL;
	}

	private int viewStart() {
		return horizontal() ? getPaddingLeft() : getPaddingTop();
	}

	private int viewEnd() {
		return horizontal() ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom();
	}

	private int start(View v) {
		return horizontal() ? v.getLeft() : v.getTop();
	}

	private int end(View v) {
		return horizontal() ? v.getRight() : v.getBottom();
	}

	/** Moves the content by d along the axis, as far as the items reach; returns how far it moved. */
	private int scrollAlong(int d) {
		if (d > 0) {
			fillEnd(viewEnd() + d);
			d = Math.min(d, Math.max(0, end(getChildAt(getChildCount() - 1)) - viewEnd()));
		} else if (d < 0) {
			fillStart(viewStart() + d);
			d = Math.max(d, Math.min(0, start(getChildAt(0)) - viewStart()));
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (horizontal()) getChildAt(i).offsetLeftAndRight(-d);
			else getChildAt(i).offsetTopAndBottom(-d);
		}
		while (getChildCount() > 1 && end(getChildAt(0)) <= viewStart()) removeItem(0);
		while (getChildCount() > 1 && start(getChildAt(getChildCount() - 1)) >= viewEnd())
			removeItem(getChildCount() - 1);
		mFirst = mShown.get(0).mPosition;
		mFirstStart = start(getChildAt(0)) - viewStart();
		return d;
	}

	private void fillEnd(int limit) {
		int last = mShown.get(mShown.size() - 1).mPosition;
		while (end(getChildAt(getChildCount() - 1)) < limit && last + 1 < mAdapter.getItemCount()) {
			last++;
			addItem(last, false, end(getChildAt(getChildCount() - 1)));
		}
	}

	private void fillStart(int limit) {
		int first = mShown.get(0).mPosition;
		while (start(getChildAt(0)) > limit && first > 0) {
			first--;
			addItem(first, true, start(getChildAt(0)));
		}
	}

	/** Binds position into a holder and lays its view out after edge, or before it. */
	@SuppressWarnings("unchecked")
	private void addItem(int position, boolean before, int edge) {
		ViewHolder holder = mScrap.isEmpty() ? mAdapter.onCreateViewHolder(this, 0)
				: mScrap.remove(mScrap.size() - 1);
		holder.mPosition = position;
		mAdapter.onBindViewHolder(holder, position);
		View child = holder.itemView;
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) lp = generateDefaultLayoutParams();
		int index = before ? 0 : getChildCount();
		addViewInLayout(child, index, lp, true);
		mShown.add(index, holder);

		int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (horizontal()) {
			int h = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
			child.measure(getChildMeasureSpec(free, 0, lp.width), getChildMeasureSpec(h, 0, lp.height));
			int left = before ? edge - child.getMeasuredWidth() : edge;
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		} else {
			int w = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			child.measure(getChildMeasureSpec(w, 0, lp.width), getChildMeasureSpec(free, 0, lp.height));
			int top = before ? edge - child.getMeasuredHeight() : edge;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	private void removeItem(int index) {
		removeViewInLayout(getChildAt(index));
		mScrap.add(mShown.remove(index));
	}

	private void recycleAll() {
		while (getChildCount() > 0) removeItem(getChildCount() - 1);
	}
}
