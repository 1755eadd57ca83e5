package com.torvodor.obd2codeguide;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

/**
 * Slides the new tab's content in and the old one out, from the side that matches the direction
 * of the change: a tab to the right comes in from the right.
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private View previousView;
	private int previousTab;

	public AnimatedTabHostListener(Context context, TabHost tabHost) {
		this.context = context;
		this.tabHost = tabHost;
		previousView = tabHost.getCurrentView();
		previousTab = tabHost.getCurrentTab();
	}

	@Override
	public void onTabChanged(String tabId) {
		View currentView = tabHost.getCurrentView();
		boolean toRight = tabHost.getCurrentTab() > previousTab;
		if (previousView != null && previousView != currentView) {
			previousView.startAnimation(AnimationUtils.loadAnimation(context, toRight ? R.animator.slide_left_out : R.animator.slide_right_out));
		}
		if (currentView != null) {
			currentView.startAnimation(AnimationUtils.loadAnimation(context, toRight ? R.animator.slide_left : R.animator.slide_right));
		}
		previousView = currentView;
		previousTab = tabHost.getCurrentTab();
	}
}
