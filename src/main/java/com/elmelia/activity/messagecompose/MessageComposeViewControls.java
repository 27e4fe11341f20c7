/*
 * Bag of references to the compose screen's widgets: the address editors, subject, body, buttons
 * and sender spinner, plus a separate group of views suffixed ReadOnly.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmelia.views.AddressListEditor;

public class MessageComposeViewControls {
	public View attachmentsContainer;
	public ListView attachmentsList;
	public AddressListEditor to;
	public AddressListEditor cc;
	public AddressListEditor bcc;
	public EditText text;
	public EditText subject;
	public Button send;
	public Button save;
	public Button discard;
	public Spinner from;

	public TextView textViewReadOnly;
	public ProgressBar progressBarReadOnly;
	public WebView webViewReadOnly;
	public ListView attachmentsListReadOnly;
	public View attachmentsContainerReadOnly;
}
