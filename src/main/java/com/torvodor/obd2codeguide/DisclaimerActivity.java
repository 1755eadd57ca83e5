/*
 * Puts the disclaimer string resource into the TextView of the text layout that it shares with the
 * other plain-text screens, once, on creation.
 */
package com.torvodor.obd2codeguide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the disclaimer about the code definitions.
 */
public class DisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		((TextView) findViewById(R.id.text)).setText(R.string.disclaimer_text);
	}
}
