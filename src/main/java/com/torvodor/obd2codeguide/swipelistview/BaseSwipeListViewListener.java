package com.torvodor.obd2codeguide.swipelistview;

/**
 * Receives the swipe events of a SwipeListView; override what is needed.
 */
public class BaseSwipeListViewListener {

	/**
	 * Called when rows were swiped away, with their positions from highest to lowest.
	 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
