package com.elmelia.attachments.panel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.models.Attachment2;

/**
 * A panel below the message body: a line with the number of attachments, which opens them, and
 * their names, which toggle shows or hides.
 */
public abstract class AttachmentsPanel {
	private final Context context;
	private final AttachmentsModel.Data data;
	private final LinearLayout root;
	private final TextView header;
	private final LinearLayout list;

	public AttachmentsPanel(Context context, AttachmentsModel.Data data) {
		this.context = context;
		this.data = data;

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		header = new TextView(context);
		root.addView(header);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		root.addView(list);

		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOpenRequested();
			}
		});

		data.setOnChanged(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
		update();
	}

	protected abstract void onOpenRequested();

	protected abstract void onStatus(CharSequence text);

	public View getView() {
		return root;
	}

	public void toggle() {
		list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void update() {
		list.removeAllViews();
		for (Attachment2 a : data.getItems()) {
			TextView name = new TextView(context);
			name.setText(a.fileName);
			list.addView(name);
		}

		int count = data.getItems().size();
		String text = count + (count == 1 ? " attachment" : " attachments");
		header.setText(text);
		root.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		onStatus(text);
	}
}
