package com.selremex.sociocalyx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/*
 * A LISTVIEW THAT CALLS ITS OnRefreshListener WHEN IT IS PULLED DOWN FROM ITS TOP.
 * IT STAYS REFRESHING UNTIL completeRefreshing(), AND A PULL MEANWHILE CALLS NOTHING.
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	//HOW FAR A PULL MUST GO, IN DP
	private static final int PULL_DISTANCE = 60;
	private static final float NO_PULL = -1;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float pullStartY = NO_PULL;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void completeRefreshing() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// ONLY A DOWN WHILE THE FIRST ROW IS FULLY SHOWN CAN START A PULL.
			pullStartY = isScrolledToTop() ? event.getY() : NO_PULL;
			break;
		case MotionEvent.ACTION_MOVE:
			float pulled = event.getY() - pullStartY;
			if (pullStartY != NO_PULL && !refreshing && onRefreshListener != null
					&& pulled > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
				// SET BEFORE onRefresh, SO LATER MOVES OF THE SAME DRAG DON'T CALL IT AGAIN.
				refreshing = true;
				onRefreshListener.onRefresh(this);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pullStartY = NO_PULL;
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean isScrolledToTop() {
		// AN EMPTY LIST COUNTS AS AT THE TOP.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
