/*
 * Shows the rules layout without a title bar. Tapping the close image finishes the activity and
 * returns to the screen that opened it, which can be the start screen, the list screen or the
 * gifts screen.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class BirthdayGamesRuleActivity extends Activity {

	private ImageView close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday_games_rule);

		init();
	}

	private void init() {

		close = (ImageView) findViewById(R.id.hdgzcloseimg);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.birthday_games_rule, menu);
		return true;
	}
}
