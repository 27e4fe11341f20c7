package com.elmelia.activity.messageactivity.binding;

import com.elmelia.ComposeMessageData;
import com.elmelia.MdFragment;
import com.elmelia.ParsedMessage;
import com.elmelia.R;
import com.elmelia.disposition.DispositionCallback;
import com.elmelia.eventing.EventBus2;
import com.elmelia.message.view.bars.DispositionBar;
import com.elmelia.message.view.bars.ReadReceiptBar;
import com.elmelia.receipts.ReadReceiptListener;

/**
 * Binds a loaded message to the read-receipt and disposition bars of the view. A receipt the
 * user agrees to send is asked of the view through its activity's bus.
 */
public class MessageBinder {
	private final EventBus2 subscriptions = new EventBus2();
	private ReadReceiptBar readReceiptBar;
	private DispositionBar dispositionBar;
	private String uid;

	public void init(final MdFragment fragment, String accountEmail, String uid) {
		this.uid = uid;
		if (readReceiptBar == null) {
			readReceiptBar = new ReadReceiptBar(fragment, R.id.bars_container, null);
			readReceiptBar.getEvents().subscribe(subscriptions, new DispositionCallback() {
				@Override
				public void onComplete() {
					fragment.getActivityBus2().fire(ReadReceiptListener.class).onSendReceipt();
				}
			});
			dispositionBar = new DispositionBar(fragment, R.id.bars_container, null);
		}
	}

	public void bind(ComposeMessageData message) {
		ParsedMessage parsed = message.toParsedMessage();
		parsed.uid = uid;
		parsed.subject = message.subject;
		parsed.threadInfo = message.threadInfo;
		parsed.headers = message.threadInfo;
		parsed.readReceiptRequest = message.disposition;

		readReceiptBar.loadReadReceipt(parsed);
		dispositionBar.bindMessage(parsed);
	}
}
