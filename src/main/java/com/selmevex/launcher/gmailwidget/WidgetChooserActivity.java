/*
 * Lets the user page through widget style previews and then pick an account. The select button
 * starts AccountChooserActivity, and a successful result is returned to this activity's caller
 * with the current page added as "style". The chooser view reports page changes through onScroll,
 * which records the page and dims the previous and next buttons at the ends.
 */
package com.selmevex.launcher.gmailwidget;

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

	private LPWidgetChooser chooser;
	private TextView selectButton;
	private TextView nextButton;
	private TextView previousButton;
	/**
	 * Stays 0 until the chooser first reports a page through onScroll.
	 */
	private int page = 0;
	
	@Override
	public final void onScroll(int nextPage, int last) {
		page = nextPage;
		// With nextPage 1 and last 3, previous gets the dimmed 0x55 alpha and next stays opaque
		// white.
		if (nextPage <= 1) previousButton.setTextColor(0x55ffffff);  
		else previousButton.setTextColor(0xffffffff);
		if (nextPage >= last) nextButton.setTextColor(0x55ffffff);
		else nextButton.setTextColor(0xffffffff);  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled account choice leaves this activity open, so the user can pick another style
		// or try again.
		if (resultCode == RESULT_OK) {
			data.putExtra("style", page);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == previousButton) chooser.previousPage();
		else if (view == nextButton) chooser.nextPage();
		else if (view == selectButton) startActivityForResult(new Intent(this, AccountChooserActivity.class), 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Content
		setContentView(R.layout.gmail_widget_chooser);
		
		previousButton = (TextView) findViewById(R.id.widget_chooser_previous);
		previousButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.widget_chooser_next);
		nextButton.setOnClickListener(this);
		selectButton = (TextView) findViewById(R.id.widget_chooser_select);
		selectButton.setOnClickListener(this);
		
		// Preview
		chooser = (LPWidgetChooser) findViewById(R.id.widget_chooser);
		chooser.setPageListener(this);
	}
}
