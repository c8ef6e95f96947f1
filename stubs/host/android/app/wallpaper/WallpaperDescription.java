/*
 * Host stand-in: fixes a Robolectric 4.18.1 fault at sdk 35, whose WallpaperManager shadow names
 * this API 36 class. An empty class of the name, with the one method asked for, lets it load.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return new SparseArray<>();
	}
}
