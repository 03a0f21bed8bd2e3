/*
 * Shows a training screen with no title bar, whose back image closes it, plus an options menu from
 * R.menu.amateurtraining.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class AmateurtrainingActivity extends Activity {
	private ImageView trainback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_amateurtraining);
		init();
	}

	//显示内容
	private void init(){
		
		trainback = (ImageView)this.findViewById(R.id.trainback);
		trainback.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				
				// Finishing returns the user to the screen that started this one.
				AmateurtrainingActivity.this.finish();
				
			}
			
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.amateurtraining, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
