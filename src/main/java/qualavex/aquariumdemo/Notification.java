/*
 * Limits notification ads while the app is locked: loadAd requests one and records the time, and
 * CheckIfEnoughTimePassed allows the next ad only after AD_WAIT_TIME, which is six hours.
 */
package qualavex.aquariumdemo;

import com.Leadbolt.AdController;

public class Notification
{
	private static long lLastAdTime = 0;
	private static long AD_WAIT_TIME = 21600000;	
	
	public static void SetLastAdTime(long lCurrentTime)
	{
		lLastAdTime = lCurrentTime;				
	}
	
	public static boolean CheckIfEnoughTimePassed()
	{
		// lLastAdTime starts at 0, so the first check passes while the app is still locked.
		if ((!Tools.bUnlocked) && (((System.currentTimeMillis() - lLastAdTime) > AD_WAIT_TIME)))
			return true;
		else
			return false;			
	}
	
	public static void loadAd(AdController myController)
	{
		if (!Tools.bUnlocked)
		{
			Tools.stat("Notification", "Loading an ad");
			myController.loadNotification();
			SetLastAdTime(System.currentTimeMillis());
		}
	}
}
