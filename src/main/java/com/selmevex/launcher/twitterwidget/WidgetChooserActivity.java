/*
 * Lets the user page through widget styles in a chooser locked to portrait, and returns the
 * current page number as the style extra with RESULT_OK. The chooser reports page moves through
 * onScroll, which records the style and dims the previous and next labels at either end. Pressing
 * select ends the screen, and so does an OK result from a sub-activity.
 */
package com.selmevex.launcher.twitterwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selmevex.launcher.LPWidgetChooser;
import com.selmevex.launcher.PositionListener;
import com.selmevex.launcher.R;

public class WidgetChooserActivity extends Activity implements OnClickListener, PositionListener {
	private LPWidgetChooser chooser;
	private TextView previousButton;
	private TextView nextButton;
	private TextView selectButton;

	/**
	 * The chooser reports its first page as 1 as soon as it gets this listener, so pages count from 1.
	 */
	private int style = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced, so no rotation recreates the activity while a page is chosen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.twitter_widget_chooser);
		
		previousButton = (TextView)findViewById(R.id.widget_chooser_previous);
		previousButton.setOnClickListener(this);
		
		nextButton = (TextView)findViewById(R.id.widget_chooser_next);
		nextButton.setOnClickListener(this);
		
		selectButton = (TextView)findViewById(R.id.widget_chooser_select);
		selectButton.setOnClickListener(this);
		
		chooser = (LPWidgetChooser)findViewById(R.id.widget_chooser);
		chooser.setPageListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == previousButton)
			chooser.previousPage();
		else if (v == nextButton)
			chooser.nextPage();
		else if (v == selectButton) {
			Intent i = new Intent();
			i.putExtra("style", style);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other result code leaves this screen open; an OK result is passed back with the
		// style added to the returned intent.
		if (resultCode != RESULT_OK)
			return;
		intent.putExtra("style", style);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	

	@Override
	public void onScroll(int position, int size) {
		style = position;
		// 0x55ffffff is translucent white for a direction that has no more pages, 0xffffffff is
		// opaque white. With size 3, position 1 dims previous, 3 dims next and 2 dims neither.
		if (position <= 1)
			previousButton.setTextColor(0x55ffffff);
		else
			previousButton.setTextColor(0xffffffff);

		if (position >= size)
			nextButton.setTextColor(0x55ffffff);
		else
			nextButton.setTextColor(0xffffffff);
	}

}
