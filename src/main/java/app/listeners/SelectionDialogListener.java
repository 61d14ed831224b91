/*
 * Acts on the item picked in a selection dialog, using the position and mode fixed when the
 * listener was built. Mode 0 applies a group selection and refreshes the layout and the board. Any
 * other mode applies a button selection. In edit mode 7 it also reads the button's transmit type,
 * which decides frameCounter and whether the paste layout is attached to rootLayout. It then
 * optionally sends the button.
 */
package app.listeners;

/* *
 * 
 * Applies the item picked in a selection dialog.
 */

public final class SelectionDialogListener implements android.content.DialogInterface.OnClickListener {
		
	public final com.ralvalor.irremotecreator.MainActivity activity;
	public final int editModeValue;
	/**
	 * Row in buttonTransmitTypes and the index passed to the RemoteCodec calls. It is used in
	 * place of the dialog's own index argument.
	 */
	public final int dlcountIndex;
	
	public SelectionDialogListener(com.ralvalor.irremotecreator.MainActivity act, int positionOfItem, int mode) {

		editModeValue = mode;
		activity = act;
		dlcountIndex = positionOfItem;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int i) {
		
		switch(editModeValue) {
			
			case 0:
			  
			RemoteCodec.applyGroupSelection(dlcountIndex);
			RemoteCodec.updateLayout();
			RemoteCodec.updateBoard();
			com.ralvalor.irremotecreator.MainActivity.selectionChanged = true;
			com.ralvalor.irremotecreator.MainActivity.resumedOnce = true;

			break;
						
			default:
			
			RemoteCodec.applyButtonSelection(dlcountIndex);
			
			// Reset first, so a transmit type outside 0 to 6, or a negative selectedIndex, leaves
			// it at 0.
			com.ralvalor.irremotecreator.MainActivity.frameCounter = 0;
			
			if(com.ralvalor.irremotecreator.MainActivity.editMode==7) {
				
				int tempHeaderValue = 0;
				
				if(com.ralvalor.irremotecreator.MainActivity.selectedIndex>=0) {
				
					// Read only when selectedIndex is non-negative, otherwise the type stays 0.
					tempHeaderValue = com.ralvalor.irremotecreator.MainActivity.buttonTransmitTypes[dlcountIndex][com.ralvalor.irremotecreator.MainActivity.activeSlot];
					}
					 
				if(tempHeaderValue>=0 && tempHeaderValue<=6) {
					
				com.ralvalor.irremotecreator.MainActivity.frameCounter = tempHeaderValue;
				}
				
				com.ralvalor.irremotecreator.MainActivity act_ = activity;
				
				//Header value 7 shows the paste layout, any other value hides it
				if(tempHeaderValue==7) {
					
					if(!com.ralvalor.irremotecreator.MainActivity.hasPaste) {
					// The hidden layout is built at most once, guarded by hasPaste.
					act_.createHiddenLayout();
					}
					
					// clipboardHasText is read from the clipboard, and the Paste buttons follow it
					act_.followClipboard(null);
					
					
					if(!com.ralvalor.irremotecreator.MainActivity.pasteViewAdded) {
						
					// pasteViewAdded keeps the view from being added twice. Android throws
					// IllegalStateException when a view that already has a parent is added again.
					com.ralvalor.irremotecreator.MainActivity.rootLayout.addView(act_.hiddenLayout);
					
					com.ralvalor.irremotecreator.MainActivity.pasteViewAdded = true;
				}
					
					com.ralvalor.irremotecreator.MainActivity.showKeyPairLabels(dlcountIndex, com.ralvalor.irremotecreator.MainActivity.activeSlot);
					
				}
				
				else if (com.ralvalor.irremotecreator.MainActivity.hasPaste&&com.ralvalor.irremotecreator.MainActivity.pasteViewAdded) {
				
				// The view is removed only when it exists and is attached, and clearing the flag
				// lets a later type 7 add it again.
				com.ralvalor.irremotecreator.MainActivity.rootLayout.removeView(act_.hiddenLayout);
				
				com.ralvalor.irremotecreator.MainActivity.pasteViewAdded = false;
				}

				if(com.ralvalor.irremotecreator.MainActivity.autoSend) {
					
					RemoteCodec.sendButton(com.ralvalor.irremotecreator.MainActivity.activeSlot, dlcountIndex, false, true);
					}

				}

			break;
			
			}

		}
	
}
