package com.selmevex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * An icon that can appear in the workspace representing a {@link LiveFolder}.
 */
public class LiveFolderIcon extends FolderIcon {
    public LiveFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static LiveFolderIcon create(Launcher launcher, ViewGroup group,
            LiveFolderInfo folderInfo) {
        LiveFolderIcon icon = (LiveFolderIcon) LayoutInflater.from(launcher)
                .inflate(R.layout.live_folder_icon, group, false);

        final Resources resources = launcher.getResources();

        Drawable d = folderInfo.icon;
        // A folder without its own icon gets the default folder drawable, wrapped like other
        // icons, and usingDefaultIcon is set.
        if (d == null) {
            d = resources.getDrawable(R.drawable.ic_launcher_folder);
            d = IconUtils.wrapIcon(d, launcher);
            folderInfo.usingDefaultIcon = true;
        }
        // The icon is drawn above the title text.
        icon.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        icon.setText(folderInfo.title);
        icon.setTag(folderInfo);
        // The launcher handles taps on this icon as its click listener, and long presses (a drag).
        icon.setOnClickListener(launcher);
        icon.setOnLongClickListener(launcher);

        return icon;
    }

    @Override
    public final boolean acceptDrop(Object dragInfo) {
        // cannot drop to a live folder.
        return false;
    }

    @Override
    public final void onDrop(ItemDragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        // cannot drop to a live folder.
    }

    @Override
    public final void onDragEnter() {
    }

    @Override
    public final void onDragOver(Object dragInfo) {
    }
}
