package qualavex.aquariumdemo;

import android.content.Context;

/**
 * The clownfish model: loaded and drawn as FishObject does.
 */
public class FishObject2 extends FishObject {

	public FishObject2(Context _context, String _filename) {
		super(_context, _filename);
	}
}
