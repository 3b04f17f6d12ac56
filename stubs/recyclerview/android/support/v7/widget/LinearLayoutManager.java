package android.support.v7.widget;

import android.content.Context;

/**
 * Stands in for the support library's LinearLayoutManager (served only by Google's repository):
 * it only tells RecyclerView (the replacement beside it) to lay its items out in a row or a column.
 */
public class LinearLayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	int mOrientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
}
