/*
 * Lets the user page through widget styles in an LPWidgetChooser and returns the chosen style as
 * the "style" extra. The chooser reports its position through onScroll, which stores it as the
 * style and dims the previous and next buttons at the ends. Select finishes with RESULT_OK and
 * that style. A successful result from another activity is passed back with the style added.
 */
package com.selmevex.launcher.bookmarkswidget;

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
    
    private TextView previousButton;
    
    private TextView nextButton;
    
    private TextView selectButton;
    
    /**
     * Widget style, taken from the chooser's current position
     */
    private int style = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.bookmarks_widget_chooser);
        previousButton = (TextView)findViewById(R.id.widget_chooser_previous);
        previousButton.setOnClickListener(this);
        nextButton = (TextView)findViewById(R.id.widget_chooser_next);
        nextButton.setOnClickListener(this);
        selectButton = (TextView)findViewById(R.id.widget_chooser_select);
        selectButton.setOnClickListener(this);
        chooser = (LPWidgetChooser)findViewById(R.id.widget_chooser);
        // Registering as the page listener is what keeps style in step with the chooser.
        chooser.setPageListener(this);
    }
    
    public void onClick(View view) {
        if (view == previousButton) {
            chooser.previousPage();
        } else if (view == nextButton) {
            chooser.nextPage();
        } else if (view == selectButton) {
            Intent intent = new Intent();
            // Uses the same "style" extra key that BookmarksWidget.handleIntent reads.
            intent.putExtra("style", style);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public final void onScroll(int position, int max) {
        // For example, at position 1 of max 4 the previous button is dimmed and the next button is
        // fully white; at position 4 it is the other way round.
        style = position;
        if (position <= 1) {
            previousButton.setTextColor(0x55ffffff);
        } else {
            previousButton.setTextColor(0xffffffff);
        }
        if (position >= max) {
            nextButton.setTextColor(0x55ffffff);
        } else {
            nextButton.setTextColor(0xffffffff);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other result code leaves this activity open.
        if (resultCode == RESULT_OK) {
            // add the style
            intent.putExtra("style", style);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
