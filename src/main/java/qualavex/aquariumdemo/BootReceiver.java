/*
 * On each broadcast, the stored "bRotateX" preference is copied into the shared Tools.bUnlocked
 * flag. Only while that flag is false does it build an asynchronous ad controller and load an ad,
 * and only if Notification reports that enough time has passed.
 */
package qualavex.aquariumdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.Leadbolt.AdController;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This defaults to false when the key is absent, so the ad path runs until the preference
		// is set true.
		Tools.bUnlocked = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("bRotateX", false);
		if (!Tools.bUnlocked) {
			
			
	    	Tools.stat("AQUARIUM", "BOOT RECEIVER: LOADING AD");
			AdController mycontroller = new AdController(context, "YOUR_LEADBOLT_SECTION_ID");
			mycontroller.setAsynchTask(true);
			if(Notification.CheckIfEnoughTimePassed()) {
				Notification.loadAd(mycontroller);
			}
		}
		
	}

}
