/*
 * Portrait activity for picking a widget style by paging through LPWidgetChooser. The previous and
 * next buttons move between pages. onScroll records the current page as the style and dims each
 * arrow at its end of the range. The select button returns the style as the "style" extra with
 * RESULT_OK, and a RESULT_OK coming back from a started activity is passed on with the style
 * added.
 */
package com.selmevex.launcher.facebookwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevex.launcher.LPWidgetChooser;
import com.selmevex.launcher.PositionListener;
import com.selmevex.launcher.R;

public class WidgetChooserActivity extends Activity implements View.OnClickListener, PositionListener {
	/**
	 * The chooser reports its first page as 1 as soon as it gets this listener, so pages count from 1.
	 */
	private int style = 0;
	private TextView previousButton;
	private TextView nextButton;
	private TextView selectButton;
	private LPWidgetChooser chooser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.facebook_widget_chooser);

		previousButton = (TextView) findViewById(R.id.widget_chooser_previous);
		previousButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.widget_chooser_next);
		nextButton.setOnClickListener(this);
		selectButton = (TextView) findViewById(R.id.widget_chooser_select);
		selectButton.setOnClickListener(this);
		chooser = (LPWidgetChooser) findViewById(R.id.widget_chooser);
		chooser.setPageListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == previousButton) {
			chooser.previousPage();
		} else if (v == nextButton) {
			chooser.nextPage();
		} else if (v == selectButton) {
			Intent intent = new Intent();
			intent.putExtra("style", style);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public final void onScroll(int page, int count) {
		// The page number becomes the returned style.
		style = page;
		// dim the arrows at either end of the pages
		if (page <= 1) {
			// 0x55ffffff is a translucent white. On page 1 of 3 only the previous arrow is dimmed,
			// and on page 3 of 3 only the next arrow is.
			previousButton.setTextColor(0x55ffffff);
		} else {
			previousButton.setTextColor(0xffffffff);
		}
		if (page >= count) {
			nextButton.setTextColor(0x55ffffff);
		} else {
			nextButton.setTextColor(0xffffffff);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The incoming result intent is returned with the current style added; any other
			// result code leaves this activity open.
			data.putExtra("style", style);
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
