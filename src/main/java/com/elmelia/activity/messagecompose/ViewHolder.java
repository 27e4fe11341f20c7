/*
 * Groups public references to compose screen views, such as the body editor, preview web view,
 * error bar, and encrypt and sign check boxes, together with a crypto mode selector. It has no
 * methods, and every field starts null.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.newmail.XCheckBox;
import com.elmelia.SelectionListener;
import com.elmelia.activity.messageactivity.PreviewToolbar;

public class ViewHolder {
    public View errorBar;
    public WebView webView;
    public ProgressBar progressBar;

    public EditText body;
    public TextView errorText;
    public XCheckBox encrypt;
    public XCheckBox sign;

    public ImageButton errorButton;
    public TextView rawHtmlSignature;

    public PreviewToolbar previewToolbar;
    public View originalContent;
    public View toolbar;
    public View respondInline;
    public View help;
    public SelectionListener cryptoModeSelector;
}
