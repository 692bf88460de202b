/*
 * Dialog button handler that cancels its dialog on any click, whichever button was pressed.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
  private BackupClickListener listener;
  
  CancelDialogListener(BackupClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel(); 
  }
}
