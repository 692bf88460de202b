package com.selmevex.launcher;

import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.widget.Toast;

final class DeleteZoneHandler extends Handler {
  private DeleteZone zone;

  DeleteZoneHandler(DeleteZone zone) {
    this.zone = zone;
  }

  @Override
  public final void handleMessage(Message msg) { 
    switch (msg.what) {
      case 0:
        // The item has been held over the zone; the zone shows it is armed.
        zone.setSelected(true);
        zone.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        Toast.makeText(zone.getContext(), "Отпустите для удаления", Toast.LENGTH_SHORT).show();
          break;
    }
  }
}
