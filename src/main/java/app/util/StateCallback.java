/*
 * Callback pair for restoring state from a saved Bundle or resetting it.
 */
package app.util;

import android.os.Bundle;

public interface StateCallback {

	void onRestoreState(Bundle savedInstanceState);
	void onReset();
}
