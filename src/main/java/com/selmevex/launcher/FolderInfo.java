package com.selmevex.launcher;

/**
 * Represents a folder containing shortcuts or apps.
 */
class FolderInfo extends ItemInfo {
    /**
     * The opened state of the folder
     */
    boolean opened;

    /**
     * The folder title
     */
    /* package */ CharSequence title;
}
