package qualavex.aquariumdemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

//Helper class to handle tasks that need to be accessible in multiple areas of the game
public class Tools {

	// Flag to signal the threads to be canceled
	protected static  int iCancelThreads = 0;

	// Used to optionally turn debugging on/off
	static boolean DEBUGGING = false;
	private static String sMidKey = "x6";
	private static String sKeyMid2 = "Y0U";

	// Boolean if 'Unlock' has been purchased
	public static boolean bUnlocked = false;
	
	// Boolean if transactions have already been restored
	public static boolean bTransactionsRestored = false;
	
	// Used to convert a zero-terminated array of ASCII digits, starting at offset, into an int
	public static int byteArrayToInt(byte[] b, int offset) {
		
		int iValue = 0;
		
		for (int i = offset; i < b.length; i++) {
			
			if (b[i] != 0) {
			
				if (i >= 1) {
					
					iValue *= 10;								
				}
										
				iValue += b[i] - '0';

			} else {
				// Reached a zero, therefore exit				
				break;
			}
		}
		return iValue;
	}
	
	// Android sdk
	public static int sdk = 0;
	
	// Logs a message
	public static void stat(String sTag, String sMsg) {
		
		// Static method to print sMsg to Log.e with debug mode
		if (DEBUGGING) {
			
			Log.e(sTag, sMsg);	
		}
	}
	
	// Reads from the preferences whether 'Unlock' has been purchased
	public static void CheckIfUnlocked(Context context) {

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		stat("CheckIfUnlocked", "Verifying xml");

		
		bUnlocked = mPrefs.getBoolean("bRotateX", false);		
		
		stat("CheckIfUnlocked", "bUnlock: " + bUnlocked);
		
	}
	
	// Reads from the preferences whether transactions have been restored
	public static void CheckIfTransactionsRestored(Context context) {

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		stat("CheckIfTransRestored", "Verifying xml");
		
		bTransactionsRestored = mPrefs.getBoolean("bTransactionsRestored", false);		
		
		stat("CheckIfTransRestored", "bTransactionsRestored: " + bTransactionsRestored);
		
	}
	
	
	// Returns the marketkey (obfuscated)
	public static String GetMarketKey() {

		String sEncodedMarketKey = "YOUR_MARKET_KEY_PART_1" + 
				// Get MarketKey Part1
				sMidKey + 
	    		"YOUR_MARKET_KEY_PART_2" +
				// Get Market Key Part 2
				sKeyMid2 + 
				"YOUR_MARKET_KEY_PART_3";		
		
		return sEncodedMarketKey;
	}
	
	// Saves the purchase choice in the xml 
	public static void SavePurchaseXML(Context context) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("bRotateX", true);
		
		boolean bEditResult = editor.commit();

		stat("Unlock commit", "bEditResult: " + bEditResult);
	}
	
	
	// Marks in the xml that the transactions have been restored
	public static void TransactionsRestored(Context context) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("bTransactionsRestored", true);
		
		boolean bEditResult = editor.commit();

		stat("TransactionsRestored commit", "bEditResult: " + bEditResult);
	}
	
	// Removes the current purchase choice in the xml 
	public static void RemovePurchaseXML(Context context) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("bRotateX", false);
		
		boolean bEditResult = editor.commit();

		stat("Unlock removed", "bEditResult: " + bEditResult);
	}

	
}
