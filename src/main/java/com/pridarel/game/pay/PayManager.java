/*
 * Holds one process-wide payment flag in a static field.
 */
package com.pridarel.game.pay;

/**
 * 支付标志：-1 无支付，0 支付中，1 支付成功
 */
public class PayManager {
	private static int flag = -1;

	public PayManager() {
		// Creating any instance resets the shared flag to 0.
		flag = 0;
	}

	public static int getFlag() {
		return flag;
	}

	public static void setFlag(int f) {
		flag = f;
	}
}
