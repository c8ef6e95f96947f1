package qualavex.aquariumdemo;

import android.content.Context;

/**
 * The blue tang model: loaded and drawn as FishObject does.
 */
public class FishObject3 extends FishObject {

	public FishObject3(Context _context, String _filename) {
		super(_context, _filename);
	}
}
