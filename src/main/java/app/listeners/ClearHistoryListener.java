package app.listeners;

/* *
 * 
 * Clears the history entries and resets the list and its output field.
 */
public final class ClearHistoryListener implements android.view.View.OnClickListener {
		
	public final android.widget.ListView parent;
	public final android.widget.ArrayAdapter adapter;
	public final android.widget.TextView output;

	/**
	 * @param input list showing the history
	 * @param arr adapter set on the list after clearing
	 * @param output_ text field that is emptied
	 * 
	 */
	public ClearHistoryListener(android.widget.ListView input, android.widget.ArrayAdapter arr, android.widget.TextView output_) {

		parent = input;
		adapter = arr;
		output = output_;
	}

	@Override
	public final void onClick(android.view.View v) {
		
		
			// Zeroing the count first makes RecentItemClickListener ignore every row.
			com.ralvalor.irremotecreator.MainActivity.gestureCount = 0;
			
			// Fixed at 20, so patternHistory must hold at least 20 entries. Slots become empty
			// strings, not null.
			for(int iter = 0; iter < 20; iter++) {
				
				com.ralvalor.irremotecreator.MainActivity.patternHistory[iter] = "";
				}
				
				// Setting the adapter again makes the list redraw without the cleared entries.
				parent.setAdapter(adapter);
				output.setText("");
				
			}
			
}
