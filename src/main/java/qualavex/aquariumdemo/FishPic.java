/*
 * Shows the drawable whose resource name equals this preference's title, centred horizontally in a
 * new RelativeLayout that becomes the preference's view. Each constructor passes Tools.stat a
 * different marker ("1", "2" or "3") to tell which one ran.
 */
package qualavex.aquariumdemo;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FishPic extends Preference {

	public FishPic(Context context) {
		super(context);
		Tools.stat("FishPic","1");
	}

	public FishPic(Context context, AttributeSet attrs) {
		super(context, attrs);
		Tools.stat("FishPic","2");
	}

	public FishPic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Tools.stat("FishPic","3");
		
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		int id=0;
		// Get the properties
		Context context = getContext();
		String sTitle=(String) this.getTitle();
		
		Tools.stat("FishPic","title:"+sTitle);
		
		// Make a layout
		RelativeLayout relative = new RelativeLayout(getContext());
		
        ImageView iv;
        iv = new ImageView(context);
		// The title is used as the drawable's resource name in this package. getIdentifier returns
		// 0 when no drawable has that name.
		id = context.getResources().getIdentifier(sTitle, "drawable", context.getPackageName());
		Tools.stat("onCreateView","id:"+id);

        iv.setImageDrawable(context.getResources().getDrawable(id));

        relative.setGravity(Gravity.CENTER_HORIZONTAL);
		relative.addView (iv);
		
		relative.setId (android.R.id.widget_frame);
		// return the layout
		return relative;
	}
}
