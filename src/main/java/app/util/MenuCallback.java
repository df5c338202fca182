/*
 * Contract through which a menu host reports a selection, enabled state, title changes and
 * dismissal.
 */
package app.util;

import com.fendevel.smartcity311.network.result.InnerMenu;

public interface MenuCallback {
	void onMenuSelected(InnerMenu menu);
	void onEnabledChanged(boolean enabled);
	void onTitleChanged(String title);
	void onDismiss();
}
