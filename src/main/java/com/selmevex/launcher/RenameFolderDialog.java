/*
 * Builds the rename-folder alert dialog and applies its result. createDialog marks a dialog as
 * pending, inflates the name field and attaches cancel, negative and positive listeners.
 * changeFolderName saves the typed title to the database and then updates the matching FolderIcon
 * or reloads the user items. It ends by calling resetState, which unlocks the workspace, dismisses
 * the dialog and clears the pending flag and the folder being renamed. changeFolderName depends on
 * createDialog having run first, because that is where folderNameInput is set.
 */
package com.selmevex.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

// Dialog that lets the user rename a folder.

final class RenameFolderDialog {


    // Variables------------------------------------------------------------------------------------
    EditText folderNameInput;
    Launcher launcher;

    RenameFolderDialog(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Clears all launcher state tied to the rename, so a later rename starts with no folder
     * selected and no dialog marked pending.
     */
    final  void resetState() {
        launcher.workspace.unlock();
        launcher.dismissDialog(Launcher.DIALOG_RENAME_FOLDER);
        launcher.dialogPending = false;
        launcher.renameFolderInfo = null;
    }

    // Apply the typed name to the folder, then update its icon or reload the items.
    static void changeFolderName(RenameFolderDialog dialog) {
        String name = dialog.folderNameInput.getText().toString();
        // An empty name skips every update, but the code still falls through to resetState, so the
        // dialog closes anyway.
        if (!TextUtils.isEmpty(name)) {
            Launcher launcher = dialog.launcher;
            // The folder is looked up again by id, so the new title goes onto the model's current
            // object; renameFolderInfo must be non-null here.
            launcher.renameFolderInfo = Launcher.model.findFolderById(launcher.renameFolderInfo.id);
            launcher.renameFolderInfo.title = name;
            LauncherModel.updateItemInDatabase(launcher, launcher.renameFolderInfo);

            // When the desktop is locked, the workspace is not searched and the user items are
            // reloaded instead.
            if (!launcher.desktopLocked) {
                Workspace workspace = launcher.workspace;
                FolderInfo info = launcher.renameFolderInfo;

                // Look through every screen for the view tagged with this folder.
                int screenCount = workspace.getChildCount();
                View view = null;
                search:
                for (int screen = 0; screen < screenCount; screen++) {
                    CellLayout layout = (CellLayout) workspace.getChildAt(screen);
                    int childCount = layout.getChildCount();
                    for (int child = 0; child < childCount; child++) {
                        View childView = layout.getChildAt(child);
                        // Tags are compared by identity, so only the exact object the model
                        // returned matches.
                        if (childView.getTag() == info) {
                            view = childView;
                            break search;
                        }
                    }
                }

                FolderIcon folderIcon = (FolderIcon) view;
                // If no screen holds a view tagged with this folder, view stays null, and the
                // items are reloaded rather than one icon being relabelled.
                if (folderIcon != null) {
                    folderIcon.setText(name);
                    launcher.getWorkspace().requestLayout();
                } else {
                    Launcher.prepareReload(launcher);
                    Launcher.model.loadUserItems(false, launcher, false, false);
                }
            } else {
                Launcher.model.loadUserItems(false, launcher, false, false);
            }
        }
        // Runs on every path, including an empty name.
        dialog.resetState();
    }

    final  Dialog createDialog() {
        // The pending flag is set before the dialog exists; resetState clears it again.
        launcher.dialogPending = true;
        View content = View.inflate(launcher, R.layout.rename_folder, null);

        folderNameInput = (EditText) content.findViewById(R.id.folder_name);

        AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
        builder.setIcon(0);
        builder.setTitle(launcher.getResources().getString(R.string.rename_folder_title));
        builder.setCancelable(true);
        builder.setOnCancelListener(new RenameCancelListener(this));
        builder.setNegativeButton(launcher.getResources().getString(R.string.cancel_action), new RenameNegativeListener(this));
        builder.setPositiveButton(launcher.getResources().getString(R.string.rename_action), new RenamePositiveListener(this));
        builder.setView(content);

        return builder.create();
    }

}
