package com.selmevex.launcher;

final class WorkspaceUpdateRunnable implements Runnable {
	
	private DragLayer layer;
	private int mode;
	
	WorkspaceUpdateRunnable(DragLayer layer)
	{
		this.layer = layer;
	}
	
	
	/**
	 * Set before the runnable is posted. run reads the value at execution time.
	 */
	final void setMode(int mode)
	{
		this.mode = mode;
	}
	
	
	// Apply the selected mode (0 or any other value), then let the layer finish the update.
	@Override
	public final void run() {
        // With no target nothing happens, and finishUpdate is skipped too. Mode 0 selects primary,
        // any other value secondary.
        if (layer.target != null) {
        	if(mode == 0)
        		layer.target.switchToPrimary();
        	else
        		layer.target.switchToSecondary();
            DragLayer.finishUpdate(layer);
        }
    }

	
}
