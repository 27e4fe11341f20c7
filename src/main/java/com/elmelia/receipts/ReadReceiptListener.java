package com.elmelia.receipts;

/**
 * The user agreed to send the read receipt of the shown message.
 */
public interface ReadReceiptListener {
	void onSendReceipt();
}
