/*
 * Builds the play page in code with the fixed arguments 60 and 5, so no XML layout is used for
 * this screen.
 */
package com.tencent.ai.dobby.main.ui.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.ai.dobby.main.ui.game.guessimage.GamePlayPage;

/**
 * Shows a GamePlayPage filling the whole window.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(new GamePlayPage(this, 60, 5), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
