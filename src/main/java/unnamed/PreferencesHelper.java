/*
 * Returns a new editor on the app's default SharedPreferences; changes persist only once the
 * caller commits or applies them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesHelper {
	public static SharedPreferences.Editor getPreferencesEditor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}
}
