/*
 * Shows a one-button screen that either closes itself, once the unlock preference is set, or
 * starts a purchase of the "unlock" item through BillingService. onCreate wires the button, builds
 * the observer and billing service, registers the observer with ResponseHandler and asks whether
 * billing is supported. The answer arrives later in DungeonsPurchaseObserver.onBillingSupported,
 * which sets bSupported, may restore transactions and refreshes the button image. Purchase
 * callbacks write or clear the preference through Tools and then re-read it, so Tools.bUnlocked is
 * the shared state read by the button listener, restoreDatabase and CheckIfUnlocked.
 */
package qualavex.aquariumdemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import qualavex.aquariumdemo.BillingService.RequestPurchase;
import qualavex.aquariumdemo.BillingService.RestoreTransactions;
import qualavex.aquariumdemo.Consts.PurchaseState;
import qualavex.aquariumdemo.Consts.ResponseCode;

import java.util.Locale;

//----------------------------------------------------------------------------------------------------
//
// Unlock.class
//
// Lets the user purchase 'Unlock' through the Android Market billing service
//
//----------------------------------------------------------------------------------------------------

public class Unlock extends ListActivity {

	Context context;

	private BillingService mBillingService;

	/**
	 * Receives billing callbacks through mHandler; it is registered in onCreate and onStart and
	 * unregistered in onStop.
	 */
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
	ImageButton ibUnlock;

	/**
	 * Never assigned in this class, so every purchase request is sent with a null payload.
	 */
	private String mPayloadContents = null;

	int INVISIBLE = View.INVISIBLE;
	int VISIBLE = View.VISIBLE;

	/**
	 * Set only by the Recheck menu item so that restoreDatabase sends a request even when
	 * transactions were already restored; restoreDatabase clears it once it sends one.
	 */
	boolean bForceRestore = false;

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	protected static final int SUB_ACTIVITY_REQUEST_CODE = 1337; 

	private Handler mHandler = new Handler();

	/**
	 * Stays false until onBillingSupported(true); while false, pressing the button shows the
	 * not-supported dialog instead of starting a purchase.
	 */
	boolean bSupported = false;

	// OnClickListener for the 'Unlock' button
	private View.OnClickListener mbtnUnlockListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// When unlocked, CheckIfUnlocked has given the button the back image, so here it just
			// closes the screen.
			if (Tools.bUnlocked) {
				
				// Close the activity
				finish();
				
			} else {
				
				if (bSupported) { StartBillingProcess(); }
				else {
					showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}	
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.unlock);

		context = getApplicationContext();

		ibUnlock = (ImageButton) findViewById(R.id.btnUnlock);
		ibUnlock.setOnClickListener(mbtnUnlockListener);

		// Check the app can communicate with the Android Market
		 Tools.stat("Main.OnCreate", "Do Market Stuff - check billing supported");
		        
	        // Replaces the handler created at field initialisation; the observer built next posts
	        // its callbacks through this one.
	        mHandler = new Handler();
	        mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
	        mBillingService = new BillingService();
	        // The context must be set before checkBillingSupported and the later purchase, restore
	        // and unbind calls.
	        mBillingService.setContext(this);

	        // Check if billing is supported.
	        ResponseHandler.register(mDungeonsPurchaseObserver);
	        // bSupported is not set here; it waits for the asynchronous onBillingSupported
	        // callback.
	        if (!mBillingService.checkBillingSupported()) {
	            showDialog(DIALOG_CANNOT_CONNECT_ID);
	        } else {
	            Tools.stat("Main.OnCreate", "BILLING SUPPORTED");
	        }
	        
	        // Check if 'Unlock' has been purchased
	        CheckIfUnlocked();
	}

	// Displays the image by the 'Unlock' button
	private void CheckIfUnlocked() {

		// Reloads Tools.bUnlocked from the default shared preferences, so the image reflects the
		// latest saved purchase state.
		Tools.CheckIfUnlocked(context);

		if (Tools.bUnlocked) {

			ibUnlock.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_back));
			
		} else {
			
			ibUnlock.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_unlock));
						
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId()) {

			case R.id.m_Recheck:		
				// The force flag bypasses only the already-restored check. If the user is already
				// unlocked, nothing is sent and the flag stays true until a later restore goes
				// out.
				bForceRestore = true;
				restoreDatabase();
				break;			
			
			case R.id.m_exit:
				finish();
				break;
		}
		
		return true;
	}

	// Forwards the restore request to the billed service, 
	// if valid, and if they haven't been restored prior
	private void restoreDatabase() {

		// If the user hasn't already 'unlocked' then restore the database
		if (!Tools.bUnlocked && (!Tools.bTransactionsRestored || bForceRestore)) {
			// A forced restore only applies to this one request
			bForceRestore = false;
			Tools.stat("Main.RestoreDatabases()", "Restoring transactions");
			mBillingService.restoreTransactions();
			Toast.makeText(this, "Checking if 'Unlock' purchased", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	protected void onStart()
	{
		super.onStart();

		// Needed on every start because onStop unregisters the observer.
		ResponseHandler.register(mDungeonsPurchaseObserver);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Stop receiving responses from the billing service
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Unbind the billing service tied to this activity
		mBillingService.unbind();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
			break;
		default:
			// Unknown ids yield no dialog.
			dialog = null;
			break;
		}

		return dialog;
	}

	// Create a warning dialog with the given title and message and a link to the help page
	private Dialog createDialog(int titleId, int messageId)
	{
		// The help URL may carry %lang% and %region% placeholders, which are filled from the
		// device locale before parsing.
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
		if (Tools.DEBUGGING)
		{
			Tools.stat("Dialog", helpUrl);
		}
		final Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
		.setTitle(titleId)
		.setIcon(android.R.drawable.stat_sys_warning)
		.setMessage(messageId)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, null)
		.setNegativeButton("Learn more", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
				startActivity(intent);
			}
		});

		return builder.create();
	}

	private String replaceLanguageAndRegion(String str)
	{
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%"))
		{
			Locale locale = Locale.getDefault();
			// For a default locale of en_US, "%lang%" becomes "en" and "%region%" becomes "us"; a
			// string without either placeholder is returned unchanged.
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}

		return str;
	}	

	// Called in response to the buy button, starts the Google Market billing process
	private void StartBillingProcess() {

		Tools.stat("PURCHASE", "buying: " + "unlock");
		// A false return means the request could not be sent, and the user sees the same
		// not-supported dialog.
		if (!mBillingService.requestPurchase("unlock", mPayloadContents)) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	private class DungeonsPurchaseObserver extends PurchaseObserver
	{
		public DungeonsPurchaseObserver(Handler handler)
		{
			super(Unlock.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported)
		{
			if (Tools.DEBUGGING)
			{
				Tools.stat("Billing", "supported: " + supported);
			}
			if (supported) {
				bSupported = true;
				// Loads the restored flag first, because restoreDatabase skips the request when
				// that flag is already true.
				Tools.CheckIfTransactionsRestored(context);
				restoreDatabase();
				// Refreshes the image in case the stored purchase state changed before this
				// callback arrived.
				CheckIfUnlocked();
			} else {
				bSupported = false;
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload)
		{
			if (Tools.DEBUGGING)
			{
				Tools.stat("Billing", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
			}

			if (developerPayload == null)
			{
				Tools.stat("onPurchaseStateChange", "payload null, " + itemId + ", purchasestate:" + purchaseState.toString());
			}
			else
			{
				Tools.stat("onPurchaseStateChange", "itemID: " + itemId + ", purchaseState: " + purchaseState + "\n\t" + developerPayload);
			}

			if (purchaseState == PurchaseState.PURCHASED) {
								
				Tools.stat("onPurchaseStateChange", "PURCHASED");				
								
				// Persists the unlock as true, then re-reads it so both Tools.bUnlocked and the
				// button image update at once.
				Tools.SavePurchaseXML(context);
				CheckIfUnlocked();

			}
			else if (purchaseState == PurchaseState.CANCELED || (purchaseState == PurchaseState.REFUNDED)) {
				
				// CANCELED and REFUNDED both store false; any other state leaves the preference
				// untouched.
				Tools.RemovePurchaseXML(context);
				CheckIfUnlocked();
			}		
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {

			if (Tools.DEBUGGING)
			{
				Tools.stat("Billing", request.mProductId + ": " + responseCode);
			}
			// Only logs; the unlock itself is recorded when onPurchaseStateChange reports
			// PURCHASED.
			if (responseCode == ResponseCode.RESULT_OK) {
				if (Tools.DEBUGGING)
				{
					Tools.stat("Billing", "purchase was successfully sent to server");
				}
			}
			else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				if (Tools.DEBUGGING)
				{
					Tools.stat("Billing", "user canceled purchase");
				}
			} else {
				if (Tools.DEBUGGING)
				{
					Tools.stat("Billing", "purchase failed");
				}
			}

		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request,
				ResponseCode responseCode) {
			if (responseCode == ResponseCode.RESULT_OK) {
				if (Tools.DEBUGGING)
				{
					Tools.stat("Billing", "completed RestoreTransactions request");
				}
				// Stores the restored flag so later onBillingSupported callbacks skip the
				// automatic restore; on an error the flag is not written, so the next supported
				// check tries again.
				Tools.TransactionsRestored(context);
			} else {
				if (Tools.DEBUGGING)
				{
					Tools.stat("Billing", "RestoreTransactions error: " + responseCode);
				}
			}
		}
	}
}
