package app.listeners;

import android.widget.EditText;

/* *
 * 
 * Confirms the name typed into a dialog and checks it against existing titles.
 */

public final class NameConfirmListener implements android.content.DialogInterface.OnClickListener {
		
	public final int mode;
	public final com.ralvalor.irremotecreator.MainActivity activity;
	public final EditText input;
	public final int count;
	public final String[] titles;
	
	
	/**
	 * @param count number of existing titles
	 * @param num dialog mode
	 * @param prompt EditText holding the entered name
	 * @param parent the activity
	 * @param titles existing titles
	 * 
	 */
	public NameConfirmListener(int count, int num, EditText prompt, com.ralvalor.irremotecreator.MainActivity parent, String[] titles) {

		mode = num;
		activity = parent;
		input = prompt;
		this.count = count;
		this.titles = titles;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int i) {
		
		switch(mode) {
			
			case 0:
		
			boolean overWrite = false;
			String txt = input.getText().toString();
			
			// Only the first count titles are checked, with an exact and case-sensitive match.
			// count must not exceed titles.length.
			if(count>0) {
				
				for(int i_ = 0; i_ < count; i_++) {
					
						if(txt.equals(titles[i_])) {
						
							overWrite = true;
							}
					
					}
				}
				
				
			// Set before branching so that both the overwrite dialog and the pending path see the
			// entered name.
			com.ralvalor.irremotecreator.MainActivity.saveFileName = txt;
			if(overWrite) {
				
				//Name already exists
				com.ralvalor.irremotecreator.MainActivity.showOverwriteDialog(activity);
				// This break stops case 0 from falling through into default, which would check the
				// name again.
				break;
				}
			else {
					
				// The worker starts only without a carrier, but saveRequested is set in both cases.
				if(!com.ralvalor.irremotecreator.MainActivity.fileWorkerRunning) {
					
				activity.startFileWorker();
				}
			
				com.ralvalor.irremotecreator.MainActivity.saveRequested = true;
				break;
		
				}
				
			
			// Does the same as case 0.
			default:
				
				boolean overWrite_ = false;
				String txt_ = input.getText().toString();
				
				if(count>0) {
					
					for(int i_ = 0; i_ < count; i_++) {
						
							if(txt_.equals(titles[i_])) {
							
								overWrite_ = true;
								}
						
						}
					}
					
					
				com.ralvalor.irremotecreator.MainActivity.saveFileName = txt_;
				
				
				if(overWrite_) {
					
					//Name already exists
					com.ralvalor.irremotecreator.MainActivity.showOverwriteDialog(activity);
					}
				else {
						
					if(!com.ralvalor.irremotecreator.MainActivity.fileWorkerRunning) {
						
					activity.startFileWorker();
					}
				
					com.ralvalor.irremotecreator.MainActivity.saveRequested = true;
			
					}
					
			
			break;
		}

	}
	
}
