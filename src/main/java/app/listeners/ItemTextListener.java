package app.listeners;

/**
 * The Class ItemTextListener.
 */
public final class ItemTextListener implements android.widget.AdapterView.OnItemClickListener {

	/** The item mode. */
	public final int index;

	/** The limit. */
	public final int limit;

	/** The view. */
	public final android.widget.EditText view;

	/** The items. */
	public final String[] items;

	/**
	 * Instantiates a new item text listener.
	 *
	 * @param limit       the limit
	 * @param itemMode    the item mode
	 * @param destination the destination
	 * @param array       the array
	 */
	public ItemTextListener(int limit, int itemMode, android.widget.EditText destination, String[] array) {

		index = itemMode;
		this.limit = limit;
		view = destination;
		items = array;

	}

	@Override
	public final void onItemClick(android.widget.AdapterView arg0, android.view.View arg1, int position, long arg3) {

		// All four cases run the same code, so index does not change the result.
		switch (index) {

		case 0:

			// Rows at or past limit are ignored. limit must not exceed items.length, or a row in
			// that range would index past the array.
			if (position < limit) {

				view.setText(items[position]);
			}

			break;

		case 1:

			if (position < limit) {

				view.setText(items[position]);
			}

			break;

		case 2:

			if (position < limit) {

				view.setText(items[position]);
			}

			break;

		default:

			if (position < limit) {

				view.setText(items[position]);
			}

			break;
		}
	}

}
