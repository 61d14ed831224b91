/*
 * Writes the choices of a radio-button dialog into the cell [index][column] of two static
 * MainActivity tables, buttonRepeats and buttonRepeatIntervals. onClick checks each button in a
 * fixed order, and each check is a separate if, so when more than one is checked the later writes
 * act on the result of the earlier ones. If autoSend is on, the changed cell is then sent through
 * RemoteCodec.sendButton.
 */
package app.listeners;

/* *
 * 
 * Applies the radio button choices of a dialog to the gap and interval tables.
 */

public final class RadioConfigListener implements android.content.DialogInterface.OnClickListener {
		
	/**
	 * Buttons radioValue1 to radioValue10 each stand for the number 1 to 10 that onClick writes
	 * into the low byte of the cell.
	 */
	public final android.widget.RadioButton radioValue1;
	/**
	 * Row of the cell in both tables. onClick uses it as the first array index but passes it as
	 * the second argument of sendButton.
	 */
	public final int index;
	/**
	 * Column of the cell. onClick uses it as the second array index but passes it as the first
	 * argument of sendButton.
	 */
	public final int column;
	public final android.widget.RadioButton radioValue2;
	public final android.widget.RadioButton radioValue3;
	public final android.widget.RadioButton radioValue4;
	public final android.widget.RadioButton radioValue5;
	public final android.widget.RadioButton radioValue6;
	public final android.widget.RadioButton radioValue7;
	public final android.widget.RadioButton radioValue8;
	public final android.widget.RadioButton radioValue9;
	public final android.widget.RadioButton radioValue10;
	/**
	 * Keeps only the low byte and drops every higher bit.
	 */
	public final android.widget.RadioButton clearRadio;
	/**
	 * Keeps the low byte and sets the higher bits to exactly 256.
	 */
	public final android.widget.RadioButton offsetRadio;
	public final android.widget.RadioButton zeroRadio;
	/**
	 * When checked, the interval is parsed from intervalInput as seconds and stored as a rounded
	 * value times 1000.
	 */
	public final android.widget.RadioButton intervalRadio;
	public final android.widget.EditText intervalInput;
	
	
	/**
	 * @param item row index
	 * @param panelElement column index
	 * @param EditText1 field holding the interval
	 * 
	 */
	public RadioConfigListener(android.widget.RadioButton rbutton, int item, int panelElement, android.widget.RadioButton rbutton2, android.widget.RadioButton rbutton3, android.widget.RadioButton rbutton4, android.widget.RadioButton rbutton5, android.widget.RadioButton rbutton6, android.widget.RadioButton rbutton7, android.widget.RadioButton rbutton8, android.widget.RadioButton rbutton9, android.widget.RadioButton rbutton10, android.widget.RadioButton rbutton11, android.widget.RadioButton rbutton12, android.widget.RadioButton rbutton13, android.widget.RadioButton rbutton14, android.widget.EditText EditText1) {

		radioValue1 = rbutton;
		index = item;
		column = panelElement;
		radioValue2 = rbutton2;
		radioValue3 = rbutton3;
		radioValue4 = rbutton4;
		radioValue5 = rbutton5;
		radioValue6 = rbutton6;
		radioValue7 = rbutton7;
		radioValue8 = rbutton8;
		radioValue9 = rbutton9;
		radioValue10 = rbutton10;
		clearRadio = rbutton11;
		offsetRadio = rbutton12;
		zeroRadio = rbutton13;
		intervalRadio = rbutton14;
		intervalInput = EditText1;
	}

	/**
	 * The dialog's button index i is not used. The target cell is fixed when the listener is
	 * built.
	 */
	@Override
	public final void onClick(android.content.DialogInterface dialog, int i) {
		
		//Radio buttons 1 to 10 replace the low byte with their value
		if(radioValue1.isChecked()) {
			
			// Clearing with &~255 keeps the high bits and then adds the count. For example, 421
			// (0x1A5) becomes 256 + 1 = 257.
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+1;
			}

		if(radioValue2.isChecked()) {
			
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+2;
			}
				
		if(radioValue3.isChecked()) {
			
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+3;
			}
			
		if(radioValue4.isChecked()) {
			
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+4;
			}
		
		if(radioValue5.isChecked()) {
			
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+5;
			}
		
		if(radioValue6.isChecked()) {
			
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+6;
			}
			
		if(radioValue7.isChecked()) {
				
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+7;
			}
			
		if(radioValue8.isChecked()) {
			
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+8;
			}
				
		if(radioValue9.isChecked()) {
				
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+9;
			}
				
		if(radioValue10.isChecked()){
					
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&~255)+10;
			}
					
		if(clearRadio.isChecked()) {
						
			// If button 3 was also checked, 259 becomes 3 here. This follows from the order of the
			// checks.
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] &= 255;
			}
						
		if(offsetRadio.isChecked()) {
							
			// 515 (0x203) becomes 3 + 256 = 259, so any other high bits are dropped.
			com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column] = (com.ralvalor.irremotecreator.MainActivity.buttonRepeats[index][column]&255)+256;
			}
							
		if(zeroRadio.isChecked()) {
								
			// This runs before the interval branch, so if both are checked, the interval branch
			// decides the final value.
			com.ralvalor.irremotecreator.MainActivity.buttonRepeatIntervals[index][column] = 0;
			}
								
		if(intervalRadio.isChecked()) {
									
			float tempOutput = 0F;
		
			boolean numberIsGood = false;
		
			try{
		
				// Float.valueOf throws NumberFormatException on an empty or non-numeric field,
				// which is handled below. It does accept "NaN", and Math.round(NaN) gives 0, which
				// then passes the range check.
				tempOutput = Float.valueOf(intervalInput.getText().toString());
		
				numberIsGood = true;
		
			}
		
			catch(NumberFormatException E) {
		
				E.printStackTrace();
		
				com.ralvalor.irremotecreator.MainActivity.addLog(1, 0, "Could not covert Interval to a number");
		
			}
		
			int intervalMs = 0;
		
			if(numberIsGood) {
											
				// For example, 0.25 gives 250. Very large inputs make Math.round saturate at
				// Integer.MAX_VALUE, which the upper bound then rejects.
				int intervalValue = Math.round((tempOutput)*1000);
											
				if(intervalValue>=0) {
			
					// The accepted range is 0 to 1000000 inclusive.
					if(intervalValue<=1000000) {
			
						intervalMs = intervalValue;
						}
		
					else {
	
						com.ralvalor.irremotecreator.MainActivity.addLog(1, 0, "Interval cannot be set greater than 1 second!");
						numberIsGood = false;
		
						}
			
					}
				else {
			
					com.ralvalor.irremotecreator.MainActivity.addLog(1, 0, "Interval cannot be negative!");
					numberIsGood = false;
		
					}
				}
			if(numberIsGood) {
		
				com.ralvalor.irremotecreator.MainActivity.buttonRepeatIntervals[index][column] = intervalMs;
		
				}
			else {
		
				// A parse failure or an out-of-range value resets the interval to 0 rather than
				// keeping the old one.
				com.ralvalor.irremotecreator.MainActivity.buttonRepeatIntervals[index][column] = 0;
				}
		
			}
		if(com.ralvalor.irremotecreator.MainActivity.autoSend) {
		
			// The column goes in the first position and the row in the second.
			RemoteCodec.sendButton(column, index, false, true);
		
			}

	}
	
}
