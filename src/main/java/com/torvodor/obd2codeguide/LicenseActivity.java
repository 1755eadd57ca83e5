package com.torvodor.obd2codeguide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the open-source licences of the libraries the app uses.
 */
public class LicenseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		((TextView) findViewById(R.id.text)).setText(R.string.license_text);
	}
}
