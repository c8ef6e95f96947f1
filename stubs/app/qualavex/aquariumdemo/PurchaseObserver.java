/*
 * Stand-in for the billing service's purchase observer; part of the billing stand-in (see
 * BillingService). The activity subclasses it, and its answers run on the given Handler.
 */
package qualavex.aquariumdemo;

import android.app.Activity;
import android.os.Handler;

import qualavex.aquariumdemo.BillingService.RequestPurchase;
import qualavex.aquariumdemo.BillingService.RestoreTransactions;
import qualavex.aquariumdemo.Consts.PurchaseState;
import qualavex.aquariumdemo.Consts.ResponseCode;

public abstract class PurchaseObserver {

	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	void post(Runnable answer) {
		mHandler.post(answer);
	}
}
