/*
 * Setup screen that pages through widget styles and then asks for a contact group. The chooser
 * view reports page changes through onScroll, which stores the current page as the style and dims
 * the arrow at either end. Select opens GroupChooserActivity, and on an OK result this activity
 * adds the style to that result and finishes with it.
 */
package com.selmevex.launcher.peoplewidget;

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
    private TextView previousButton;
    private TextView nextButton;
    private TextView selectButton;

    private LPWidgetChooser chooser;

    /**
     * Holds the last position reported by onScroll, which becomes the "style" extra.
     */
    private int style = 0;

    @Override
    public final void onScroll(int position, int total) {
        style = position;

        // Positions appear to run from 1 to total, so previous is dimmed on the first page and
        // next on the last.
        if (position <= 1) {
            previousButton.setTextColor(0x55ffffff);
        } else {
            previousButton.setTextColor(0xffffffff);
        }

        if (position >= total) {
            nextButton.setTextColor(0x55ffffff);
        } else {
            nextButton.setTextColor(0xffffffff);
        }
    }

    /**
     * The request code is not checked. A cancelled group choice leaves this screen open so another
     * style can be picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Adds the style to the intent from GroupChooserActivity, so the final result carries
            // both "group" and "style".
            data.putExtra("style", style);

            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            chooser.previousPage();
        } else if (v == nextButton) {
            chooser.nextPage();
        } else if (v == selectButton) {
            startActivityForResult(new Intent(this, GroupChooserActivity.class), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.people_widget_chooser);

        previousButton = (TextView)findViewById(R.id.widget_chooser_previous);
        previousButton.setOnClickListener(this);
        nextButton = (TextView)findViewById(R.id.widget_chooser_next);
        nextButton.setOnClickListener(this);
        selectButton = (TextView)findViewById(R.id.widget_chooser_select);
        selectButton.setOnClickListener(this);
        chooser = (LPWidgetChooser)findViewById(R.id.widget_chooser);

        // Registers this activity so page changes reach onScroll and keep style and the arrow
        // colors current.
        chooser.setPageListener(this);
    }
}
