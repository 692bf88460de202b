package com.selmevex.launcher;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
  private BackupClickListener dialog;
  
  CancelDialogListener(BackupClickListener dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel(); 
  }
}
