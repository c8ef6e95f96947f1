/*
 * Stand-in for the billing service's constants; part of the billing stand-in (see BillingService).
 */
package qualavex.aquariumdemo;

public class Consts {

	// The state of an item in a purchase state change.
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	// The answer to a request.
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ITEM_UNAVAILABLE
	}
}
