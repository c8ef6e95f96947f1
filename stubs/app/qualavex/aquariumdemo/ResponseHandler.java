/*
 * Stand-in for the billing service's response handler; part of the billing stand-in (see
 * BillingService). It passes each answer to the registered observer, on the observer's Handler.
 */
package qualavex.aquariumdemo;

public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	// An answer that comes while no observer is registered is dropped.
	static synchronized void answer(final Answer answer) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					answer.to(observer);
				}
			});
		}
	}

	interface Answer {
		void to(PurchaseObserver observer);
	}
}
