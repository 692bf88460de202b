/*
 * Lets the user page through widget styles in a portrait LPWidgetChooser and returns the chosen
 * page number as the "style" extra with RESULT_OK. onCreate wires the three text buttons and
 * registers this activity as the chooser's page listener. onScroll keeps currentPage and the
 * button dimming in step with the chooser, and both the select button and any successful child
 * result finish with that page.
 */
package com.selmevex.launcher.friendswidget;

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
	private TextView previousView;
	private TextView nextView;
	private TextView selectView;
	private LPWidgetChooser chooser; 
	/**
	 * Stays 0 until the chooser first reports a page, so selecting before then returns style 0.
	 */
	private int currentPage = 0;
	
	@Override
	public final void onScroll(final int position, final int size) {
        // position is the current page and size the last page. Previous dims at page 1 or below,
        // next at the last page or above.
        currentPage = position;
        if (position <= 1) {
            // 0x55ffffff is white at about one third opacity, giving a disabled look; 0xffffffff
            // is opaque white.
            previousView.setTextColor(0x55ffffff);
        } else {
            previousView.setTextColor(0xffffffff);
        }
        if (position >= size) {
            nextView.setTextColor(0x55ffffff);
        } else {
            nextView.setTextColor(0xffffffff);
        }
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is forwarded, with the style added to the returned data; any other
		// result leaves this activity open.
		if (resultCode == Activity.RESULT_OK) {
			data.putExtra("style", currentPage);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == previousView)
        {
        	chooser.previousPage();
        }
        else if(view == nextView)
        {
            chooser.nextPage();
        }
        else if (view == selectView)
        {
        	Intent intent = new Intent();
        	intent.putExtra("style", currentPage);
        	setResult(Activity.RESULT_OK, intent);
			finish();
        }
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.friends_widget_chooser);
		
		previousView = (TextView) findViewById(R.id.widget_chooser_previous);
        previousView.setOnClickListener(this);

        nextView = (TextView) findViewById(R.id.widget_chooser_next);
        nextView.setOnClickListener(this);

        selectView = (TextView) findViewById(R.id.widget_chooser_select);
        selectView.setOnClickListener(this);

        chooser = (LPWidgetChooser) findViewById(R.id.widget_chooser);
        chooser.setPageListener(this);
	}
	
}
