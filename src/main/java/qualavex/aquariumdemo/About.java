/*
 * Shows the app's about screen: a fixed version and changelog text followed by details of the
 * device it runs on. onCreate fills one TextView in two steps, and the lifecycle overrides only
 * pass through to the base activity.
 */
package qualavex.aquariumdemo;

import android.app.ListActivity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

public class About extends ListActivity {
	TextView tvAbout;
	TextView tvDeviceInfo;
	  
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        tvAbout = (TextView) this.findViewById(R.id.tText);
        // The device summary combines the os.version system property with build fields; each line
        // starts with a newline so it stacks under the heading.
        String strDeviceInfo = "Device info:";
        strDeviceInfo += "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        strDeviceInfo += "\n OS API Level: " + Build.VERSION.SDK_INT;
        strDeviceInfo += "\n Device: " + Build.DEVICE;
        strDeviceInfo += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        
        tvAbout.setText("Aquarium v1.2\n\nPlease report bugs, issues and suggestions to\nsupport@aquariumapp.example\n\nChangeLog:\n-----------------\n\n1.2\n-Improved motion for phone's with gyroscopes\n\n1.11\n-More battery usage fixes\n\n1.1\n-Improved battery usage\n\n1.0.5\n-Corrected ad removal bug\n\n1.0.4\n-Added support for Android 4.0.3 ICS\n\n1.0.3\n-Correction for unlock\n\n1.0.2\n-Added ability to unlock full version features, 5 fish types and up to 100 fish on screen\n\n1.0.1\n-Minor bug fixes\n\n1.0.0\n-Initial release\n\n------------------");
        // This looks up the same view id as tvAbout, so both fields point at one TextView.
        tvDeviceInfo = (TextView) findViewById(R.id.tText);
        // The changelog set just above is read back and the device summary is appended after a
        // blank line, so this must run after that setText.
        tvDeviceInfo.setText(tvDeviceInfo.getText().toString() + "\n\n" + strDeviceInfo);

    }
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    
}
