/*
 * Stand-in for the ad network's controller (com.Leadbolt.AdController), which is not to be had
 * here. It shows no ad: it only logs, under the tag "AdController", that a notification ad was
 * asked for and for which section.
 */
package com.Leadbolt;

import android.content.Context;
import android.util.Log;

public class AdController {

	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void setAsynchTask(boolean asynchTask) {
	}

	public void loadNotification() {
		Log.i("AdController", "notification ad asked for, section " + sectionId);
	}
}
