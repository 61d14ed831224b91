package app.listeners;

/* *
 * 
 * Pastes the text of the primary clipboard item into an EditText.
 */
public final class PasteClickListener implements android.view.View.OnClickListener {
		
	/**
	 * Typed as Object because the two constructors store different types here; each branch of
	 * onClick casts back to the type it needs.
	 */
	public final Object activity;
	public final Object input;
	public final int pasteMode;

	/**
	 * @param panelId selects how the clipboard contents are read
	 * @param parent EditText that will receive the text when we paste
	 * @param act activity that holds the clipboard manager
	 * 
	 */
	public PasteClickListener(int panelId, android.widget.EditText parent, com.ralvalor.irremotecreator.MainActivity act) {

		// Ids 0 to 2 pick a branch in onClick: 0 pastes text only, while 1 and 2 fall back to the
		// item's URI.
		pasteMode = panelId;
		activity = act;
		input = parent;
	}

	/**
	 * Always sets id 3, so onClick only reaches its default branch and never writes into an
	 * EditText.
	 */
	public PasteClickListener(h.e3_2 act) {

		pasteMode = 3;
		activity = act;
		input = new g.a_2(act.a.getContext(), act.h);
	}

	@Override
	public final void onClick(android.view.View view) {

		String input_text=null;
				
	switch(pasteMode) {
		
			case 0:
			
			// Only the first item of the primary clip is read; any further items are ignored.
			android.content.ClipData clip0 = ((com.ralvalor.irremotecreator.MainActivity)activity).clipboard.getPrimaryClip();
			android.content.ClipData.Item item0 = clip0 != null ? clip0.getItemAt(0) : null;
			
			CharSequence text0 = item0 != null ? item0.getText() : null;
			// No clip, or an item with no text, gives null here, so the field is left unchanged and
			// a log entry is written instead.
			input_text = text0 != null ? text0.toString() : null;
			
			if(input_text!=null) {
				
				((android.widget.EditText)input).setText(input_text);
				}
			
			else {
				
				com.ralvalor.irremotecreator.MainActivity.addLog(1, 0, "Could not paste from clipboard!");
				}
			
			break;
		
		
			// Cases 1 and 2 behave the same way.
			case 1:
			
			android.content.ClipData clip1 = ((com.ralvalor.irremotecreator.MainActivity)activity).clipboard.getPrimaryClip();
			android.content.ClipData.Item item1 = clip1 != null ? clip1.getItemAt(0) : null;
			
			CharSequence text1 = item1 != null ? item1.getText() : null;
			input_text = text1 != null ? text1.toString() : null;
			
			//Fall back to the item's URI when it carries no text
			if(input_text==null && item1!=null) {
				
				android.net.Uri uri = item1.getUri();
				
				if(uri!=null) {
					
					input_text = uri.toString();
					}
				}
				
			if(input_text!=null) {
				
				((android.widget.EditText)input).setText(input_text);
				}
			
			else {
				
				com.ralvalor.irremotecreator.MainActivity.addLog(1, 0, "Could not paste from clipboard!");
				}
				
				break;
			
			
			case 2:
			
			android.content.ClipData clip2 = ((com.ralvalor.irremotecreator.MainActivity)activity).clipboard.getPrimaryClip();
			android.content.ClipData.Item item2 = clip2 != null ? clip2.getItemAt(0) : null;
			
			CharSequence text2 = item2 != null ? item2.getText() : null;
			input_text = text2 != null ? text2.toString() : null;
			//Fall back to the item's URI when it carries no text
			if(input_text==null && item2!=null) {
				
				android.net.Uri uri2 = item2.getUri();
				
				if(uri2!=null) {
					
					input_text = uri2.toString();
					}
				}
			
			if(input_text!=null) {
				
				((android.widget.EditText)input).setText(input_text);
				}
			
			else {
				
				com.ralvalor.irremotecreator.MainActivity.addLog(1, 0, "Could not paste from clipboard!");
				}
				
			break;
			
			default:
				
			android.view.Window.Callback cl = ((h.e3_2)activity).k;
			
			break;
			
		}


	}

	}
