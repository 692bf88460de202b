/*
 * Lets the user page through widget styles and returns the chosen page number as the "style" extra
 * with RESULT_OK. The chooser view reports each scroll through onScroll, which records the page
 * and dims the arrow buttons at either end.
 */
package com.selmevex.launcher.calendarwidget;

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
    private TextView previousButton, nextButton, selectButton;
    private LPWidgetChooser chooser;
    private int style = 0;

    public WidgetChooserActivity() {
        super();
    }

    public final void onScroll(int current, int total) {
        this.style = current;
        // Pages count from 1 here: at page 1 or below the previous arrow turns translucent white,
        // and at the last page the next arrow does.
        if (current <= 1)
            previousButton.setTextColor(0x55ffffff);
        else
            previousButton.setTextColor(0xffffffff);
        if (current >= total)
            nextButton.setTextColor(0x55ffffff);
        else
            nextButton.setTextColor(0xffffffff);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from a launched activity is passed back with the current style added; any other
        // result code leaves this activity open.
        if (resultCode == RESULT_OK) {
            data.putExtra("style", style);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void onClick(View v) {
        if (v == previousButton)
            chooser.previousPage();
        else if (v == nextButton)
            chooser.nextPage();
        else if (v == selectButton) {
            Intent data = new Intent();
            // style holds the last page reported by onScroll, or 0 if none has been reported yet.
            data.putExtra("style", style);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Lock the screen to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.calendar_widget_chooser);

        previousButton = (TextView) findViewById(R.id.widget_chooser_previous);
        previousButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.widget_chooser_next);
        nextButton.setOnClickListener(this);
        selectButton = (TextView) findViewById(R.id.widget_chooser_select);
        selectButton.setOnClickListener(this);

        chooser = (LPWidgetChooser) findViewById(R.id.widget_chooser);
        chooser.setPageListener(this);
    }
}
