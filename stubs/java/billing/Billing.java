package billing;

import android.content.Context;

/**
 * Stand-in for the payment service that BaseActivity.pay hands an order to. No payment can be
 * made here: it answers "unpaid", unless a test has called setPaidForTest(true).
 */
public class Billing {

	private static boolean paid = false;
	private static String lastPaySn;
	private static String lastAmount;

	/** Asks for payment of the order; true when it went through. */
	public static boolean pay(Context context, String paySn, String amount) {
		lastPaySn = paySn;
		lastAmount = amount;
		return paid;
	}

	/** For tests only: whether payments go through. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static String getLastPaySn() {
		return lastPaySn;
	}

	public static String getLastAmount() {
		return lastAmount;
	}
}
