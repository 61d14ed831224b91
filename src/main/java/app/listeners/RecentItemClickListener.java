package app.listeners;

import android.widget.EditText;

/* *
 * 
 * Copies the picked history entry into an EditText.
 */
public final class RecentItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		
	public final EditText input;

	/**
	 * @param output EditText that will receive the text
	 * 
	 */
	public RecentItemClickListener(EditText output) {

		input = output;
	}

	@Override
	public final void onItemClick(android.widget.AdapterView parent, android.view.View v, int position, long id) {
		
		// Rows at or past gestureCount are ignored, so blanked slots beyond the count are never
		// copied.
		if(position<com.ralvalor.irremotecreator.MainActivity.gestureCount) {
		
			String patternItem = com.ralvalor.irremotecreator.MainActivity.patternHistory[position];
			input.setText(patternItem);
			
			}
			
		}
			
}
