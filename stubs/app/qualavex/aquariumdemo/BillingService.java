/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It reaches no store
 * and nothing can be bought through it: billing is reported supported, a restore finds no
 * purchases, and every purchase request is answered as not available, never as purchased. The
 * answers reach the registered PurchaseObserver through ResponseHandler, on its Handler.
 */
package qualavex.aquariumdemo;

import android.content.Context;

import qualavex.aquariumdemo.Consts.ResponseCode;

public class BillingService {

	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	// There is no service to bind to.
	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.answer(new ResponseHandler.Answer() {
			public void to(PurchaseObserver observer) {
				observer.onBillingSupported(true);
			}
		});
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		final RequestPurchase request = new RequestPurchase(productId);
		ResponseHandler.answer(new ResponseHandler.Answer() {
			public void to(PurchaseObserver observer) {
				observer.onRequestPurchaseResponse(request, ResponseCode.RESULT_ITEM_UNAVAILABLE);
			}
		});
		return true;
	}

	public boolean restoreTransactions() {
		ResponseHandler.answer(new ResponseHandler.Answer() {
			public void to(PurchaseObserver observer) {
				observer.onRestoreTransactionsResponse(new RestoreTransactions(), ResponseCode.RESULT_OK);
			}
		});
		return true;
	}

	public void unbind() {
	}
}
