/*
 * Lets the user page through widget styles with previous and next buttons and returns the chosen
 * style. LPWidgetChooser reports each page change through onScroll, which records the index as
 * style and dims the buttons at either end. The select button, or an OK result from an activity
 * this one started, finishes with RESULT_OK and the style in the style extra.
 */
package com.selmevex.launcher.smswidget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevex.launcher.LPWidgetChooser;
import com.selmevex.launcher.PositionListener;
import com.selmevex.launcher.R;

public class WidgetChooserActivity
extends Activity
implements View.OnClickListener, PositionListener 
{
    private LPWidgetChooser chooser;
    private int style;
    private TextView nextView;
    private TextView previousView;
    private TextView selectView;

    public WidgetChooserActivity() {
	// style stays 0 until the chooser first reports a page, so selecting before any scroll returns
	// 0.
	style = 0;
        return;
    }

    // Dims the previous/next buttons when the first or last style is shown.
    @Override
    public final void onScroll(int index, int count) {
	style = index;
	// Index 1 is treated as the first page and count as the last. With count 3, page 1 dims the
	// previous button and page 3 dims the next button.
	if (index <= 1) 
	    previousView.setTextColor(0x55FFFFFF);
	else
	    previousView.setTextColor(0xFFFFFFFF);
	if (index >= count)
	    nextView.setTextColor(0x55FFFFFF);
	else
	    nextView.setTextColor(0xFFFFFFFF);
	return;
    }

    @Override
    protected void onActivityResult(int code, int result, Intent data) {
	if (result == RESULT_OK) {
	    // The intent returned by the started activity is passed on with the current style added.
	    data.putExtra("style", style);
	    setResult(RESULT_OK, data);
	    finish();
	}
	return;
    }

    @Override
    public void onClick(View v) {
	if (v == previousView) 
	    chooser.previousPage();
	else if (v == nextView)
	    chooser.nextPage();
	else if (v == selectView) {
	    Intent data = new Intent();
	    data.putExtra("style", style);
	    setResult(RESULT_OK, data);
	    finish();
	}
	return;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
	// The chooser layout is kept in portrait.
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	setContentView(R.layout.sms_widget_chooser);
	previousView = (TextView)findViewById(R.id.widget_chooser_previous);
	previousView.setOnClickListener(this);
	nextView = (TextView)findViewById(R.id.widget_chooser_next);
	nextView.setOnClickListener(this);
	selectView = (TextView)findViewById(R.id.widget_chooser_select);
	selectView.setOnClickListener(this);
	chooser = (LPWidgetChooser)findViewById(R.id.widget_chooser);
	// Registers this activity so that page changes reach onScroll.
	chooser.setPageListener(this);
        return;
    }
}
