package com.selmevex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The app drawer: a grid of every application, shown over the home screen. Tapping an app starts
 * it.
 */
public class AllAppsListView extends GridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DragSource {

    // Variables------------------------------------------------------------------------------------
    /** the view that opens and closes; AllAppsHideListener hides it after its closing animation */
    View animatedView;
    private Launcher launcher;

    public AllAppsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animatedView = this;
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    void open() {
        animatedView.clearAnimation();
        animatedView.setVisibility(View.VISIBLE);
        requestFocus();
    }

    /**
     * Fades the drawer out; it is hidden when the animation ends.
     */
    void close() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new AllAppsHideListener(this));
        animatedView.startAnimation(animation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        launcher.startActivitySafely(((ShortcutInfo) parent.getItemAtPosition(position)).intent);
    }

    /**
     * A long press drags a new home item of the app (the drawer keeps its own) and closes the
     * drawer, so that the home screen shows under the drag.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ShortcutInfo app = (ShortcutInfo) parent.getItemAtPosition(position);
        ShortcutInfo item = new ShortcutInfo();
        item.itemType = app.itemType;
        item.title = app.title;
        item.intent = app.intent;
        item.icon = app.icon;
        launcher.startDrag(view, this, item);
        close();
        return true;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
    }
}
