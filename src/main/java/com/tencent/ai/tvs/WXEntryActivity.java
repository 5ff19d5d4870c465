/*
 * Short-lived activity that receives WeChat callback intents, hands them to
 * WXApiHandler.handleIntent and finishes at once, both on first launch and when a new intent
 * arrives.
 */
package com.tencent.ai.tvs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXEntryActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXApiHandler.handleIntent(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		WXApiHandler.handleIntent(getIntent());
		finish();
	}
}
