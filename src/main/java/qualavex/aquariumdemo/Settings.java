package qualavex.aquariumdemo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings, stored in the preferences the engine reads. Shows all fish types once
 * 'Unlock' has been purchased, else the free set.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tools.CheckIfUnlocked(this);

		getPreferenceManager().setSharedPreferencesName("wallpaperpreferences");
		if (Tools.bUnlocked) {
			addPreferencesFromResource(R.xml.wallpaperunlockedpreferences);
		} else {
			addPreferencesFromResource(R.xml.wallpaperpreferences);
		}
	}
}
