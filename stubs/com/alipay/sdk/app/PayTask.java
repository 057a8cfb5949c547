package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (payment service; not served by any registry and not reachable
 * here). No payment is ever made: pay answers that the order was not paid, and the device has no
 * Alipay account. Only a test may make pay answer otherwise, through {@link #setResultStatus}.
 */
public class PayTask {

	/** Result status the SDK uses for an order the user did not pay. */
	private static final String NOT_PAID = "6001";

	private static volatile String resultStatus = NOT_PAID;

	public PayTask(Activity activity) {
	}

	/**
	 * Pays nothing; returns the SDK's result string "resultStatus={..};memo={..};result={..}".
	 */
	public String pay(String orderInfo) {
		// Returns at once, unlike Alipay's pay, which blocks until the user finishes.
		String status = resultStatus;
		String memo = NOT_PAID.equals(status) ? "Alipay is not available in this build" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}

	/**
	 * For tests only: the result status the next pay calls answer with (e.g. "9000" paid,
	 * "8000" pending); null restores "not paid".
	 */
	public static void setResultStatus(String status) {
		resultStatus = status != null ? status : NOT_PAID;
	}
}
