/*
 * Holds public references to the message screen's buttons, header labels, attachment component,
 * web and text views, progress bar and scroll view. The constructor sets none of them, so they
 * must be assigned before MessageActivityView reads them, which it does without null checks.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmelia.attachmentcomponent.AttachmentsComponent;
import com.elmelia.diag.GcTracker;

public class MessageActivityViewControls {

	public Button delete;
	public Button forward;
	public Button replyAll;
	public Button reply;
	public WebView webView;
	public TextView textView;
	public TextView to;
	public TextView bcc;
	public TextView cc;
	public TextView from;
	public TextView date;
	public TextView subject;
	public AttachmentsComponent att;
	public View toLabel;
	public View cc_container;
	public View bcc_container;
	public ImageView flag;
	public ProgressBar progressBar;
	public ScrollView scrollView;

	public MessageActivityViewControls() {
		GcTracker.onCtor(this);
	}

}
