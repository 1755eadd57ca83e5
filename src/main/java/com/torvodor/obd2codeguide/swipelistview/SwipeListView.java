/*
 * Tracks one touch gesture from down to up. The down records the touched row, a move that goes
 * mostly sideways beyond the touch slop turns into a swipe that shifts that row, and the up
 * decides dismissal. Until a gesture becomes a swipe, every event also goes to the ListView, so
 * taps and scrolls work as usual.
 */
package com.torvodor.obd2codeguide.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows follow a horizontal swipe; a row swiped past a third of the list's width
 * is dismissed through the listener's onDismiss.
 */
public class SwipeListView extends ListView {

	private BaseSwipeListViewListener swipeListViewListener;
	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downView;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downPosition = pointToPosition((int) downX, (int) downY);
				// getChildAt counts from the first visible row, so the adapter position is
				// shifted. A down outside any row leaves downView null, and no swipe can start.
				downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
				swiping = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = ev.getX() - downX;
				// The sideways distance must beat both the slop and the vertical distance. For
				// example, 20 px across and 30 px down stays a scroll.
				if (!swiping && downView != null && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					// The list stops its own handling of this gesture: no click and no scroll.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// The row goes back to its place whether or not it is dismissed, and a
					// cancelled swipe never dismisses.
					downView.setTranslationX(0);
					// On a 900 px wide list, the finger must end more than 300 px to either side
					// of where it went down.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeListViewListener != null
							&& Math.abs(ev.getX() - downX) > getWidth() / 3f) {
						swipeListViewListener.onDismiss(new int[]{downPosition});
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
