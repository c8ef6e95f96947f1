/*
 * Opens the Settings activity under Robolectric, locked and then unlocked, and works its seek bars
 * as a finger would; the last test drives a running wallpaper through WallpaperHost. Values are
 * read back from the wallpaperpreferences file Settings writes to, and unlocking is done by
 * setting bRotateX in the default preferences before the screen is opened again.
 */
package qualavex.aquariumdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static qualavex.aquariumdemo.WallpaperHost.awaitFrame;
import static qualavex.aquariumdemo.WallpaperHost.placements;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.GpuStandIn.Call;
import host.HostRunner;

/** The settings screen, locked and unlocked, and what it saves. */
@RunWith(HostRunner.class)
public class SettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("wallpaperpreferences", 0);

	@Before
	public void locked() {
		Tools.bUnlocked = false;
		// Tools.bUnlocked is static, so each test resets it to start locked.
		Notification.SetLastAdTime(0);
	}

	static Settings open() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	/**
	 * Walks the preference tree depth first, adding each group before its children, so nested rows
	 * are counted too.
	 */
	static List<Preference> rows(PreferenceGroup group, List<Preference> into) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference row = group.getPreference(i);
			into.add(row);
			if (row instanceof PreferenceGroup) {
				rows((PreferenceGroup) row, into);
			}
		}
		return into;
	}

	static SeekBar bar(Settings settings, String key) {
		View row = settings.findPreference(key).getView(null, (ListView) settings.findViewById(android.R.id.list));
		// The seek bar is the row view's second child.
		return (SeekBar) ((ViewGroup) row).getChildAt(1);
	}

	/** Drags the seek bar of `key` to `value`, as a finger does. */
	static void drag(Settings settings, String key, int value) {
		SeekBar bar = bar(settings, key);
		SeekBarPreference row = (SeekBarPreference) settings.findPreference(key);
		// The value is stored only when tracking stops, so both ends of the drag are needed.
		row.onStartTrackingTouch(bar);
		bar.setProgress(value);
		row.onStopTrackingTouch(bar);
	}

	private static int count(List<Preference> rows, Class<?> kind) {
		int n = 0;
		for (Preference row : rows) {
			// isInstance also counts subclasses of kind.
			n += kind.isInstance(row) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void lockedShowsTheFreeFishAndAnAdUnlockedAllSixWithMoreFish() {
		Settings settings = open();
		List<Preference> rows = rows(settings.getPreferenceScreen(), new ArrayList<>());
		assertEquals(1, count(rows, FishPic.class));
		assertEquals(1, count(rows, AdWhirlPreference.class));
		assertNotNull(settings.findPreference("iFishCount2"));
		// Locked, the type 2 count tops out at 5 and its size at 100.
		assertEquals(5, bar(settings, "iFishCount2").getMax());
		assertEquals(100, bar(settings, "iFishSize2").getMax());

		// Setting bRotateX in the default preferences makes the reopened screen load the unlocked
		// layout.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bRotateX", true).commit();
		settings = open();
		rows = rows(settings.getPreferenceScreen(), new ArrayList<>());
		assertEquals(6, count(rows, FishPic.class));
		assertEquals(0, count(rows, AdWhirlPreference.class));
		for (int type = 1; type <= 6; type++) {
			// Unlocked, every one of the six counts tops out at 100.
			assertEquals(100, bar(settings, "iFishCount" + type).getMax());
		}
	}

	@Test
	public void aSeekBarStoresItsValueWhenTheDragEnds() {
		Settings settings = open();
		// Right after opening, the stored count reads 5.
		assertEquals(5, prefs.getInt("iFishCount2", -1));
		SeekBar bar = bar(settings, "iFishCount2");
		SeekBarPreference row = (SeekBarPreference) settings.findPreference("iFishCount2");
		row.onStartTrackingTouch(bar);
		// A drag with no movement leaves the value at 5.
		row.onStopTrackingTouch(bar);
		assertEquals(5, prefs.getInt("iFishCount2", -1));
		row.onStartTrackingTouch(bar);
		bar.setProgress(2);
		// Moving the bar stores nothing until the drag ends.
		assertEquals(5, prefs.getInt("iFishCount2", -1));
		row.onStopTrackingTouch(bar);
		assertEquals(2, prefs.getInt("iFishCount2", -1));
	}

	@Test
	public void aSavedChangeReachesTheRunningWallpaper() throws Exception {
		WallpaperHost host = new WallpaperHost();
		try {
			assertTrue(host.show(true, 2));
			// Waits for a frame drawing 5 clownfish, the stored count.
			assertEquals(5, placements(awaitFrame(f -> placements(f, WallpaperTest.CLOWNFISH).size() == 5),
					WallpaperTest.CLOWNFISH).size());

			// The change goes through the settings screen rather than a direct preference write,
			// so it takes the same path as a user's drag.
			drag(open(), "iFishCount2", 2);

			List<Call> frame = awaitFrame(f -> placements(f, WallpaperTest.CLOWNFISH).size() == 2);
			assertEquals(2, placements(frame, WallpaperTest.CLOWNFISH).size());
		} finally {
			// Destroying the host in finally makes it run even when an assert fails.
			host.destroy();
		}
	}
}
