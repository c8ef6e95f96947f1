/*
 * Host stand-in: fixes a Robolectric 4.18.1 fault at sdk 35. Display.getCommittedState() stays
 * unknown there, so a wallpaper engine never becomes visible; here the display is on.
 */
package host;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;

@Implements(Display.class)
public class ShadowCommittedDisplay extends ShadowDisplay {

	@Implementation
	protected int getCommittedState() {
		return Display.STATE_ON;
	}
}
