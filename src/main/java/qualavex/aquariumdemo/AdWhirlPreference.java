/*
 * Supplies a preference entry whose whole row comes from a custom layout rather than the standard
 * title and summary views, and it can be built from code or from preference XML.
 */
package qualavex.aquariumdemo;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdWhirlPreference extends Preference {

	public AdWhirlPreference(Context context) {
		super(context, null);
	}

	public AdWhirlPreference(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
	    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
	    // With a null root the inflated layout is returned unattached, and the preference list
	    // then places it as the row.
	    return inflater.inflate(R.layout.adwhirlpreference, null);
	}

}
