/*
 * Shows the login screen by inflating the login layout when the activity is created.
 */
package com.tencent.ai.dobby.main.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.ai.dobby.R;

public class DobbyLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_login);
	}

}
