/*
 * Screen with no title bar that shows the classification details layout and closes itself when its
 * back image is tapped.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class ClassificationdetailsActivity extends Activity{
	private ImageView classificationback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classificationdetails);
		init();
	}
	private void init(){
		classificationback=(ImageView)findViewById(R.id.classificationback);
		
		classificationback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish ends this activity and returns to the screen that started it.
				finish();
			}
		});
		
	}

	
}
