package com.elmelia.activity.messagecompose;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.newmail.XCheckBox;
import com.elmelia.ToolbarButtons;
import com.elmelia.activity.messageactivity.AttachmentsView;

/**
 * Plain holder of view references. Fields start null and are filled by whoever builds the row. Any
 * view may be missing.
 */
public class ViewHolder {
    public View container;
    public View headerView;
    public WebView webView;
    public ProgressBar progressBar;

    public EditText editText;
    public TextView statusText;
    public View spacer;
    public XCheckBox primaryCheckBox;
    public XCheckBox secondaryCheckBox;
    public View divider;
    public AttachmentsView attachmentsView;
    public View footerView;

    public ImageButton actionButton;
    public TextView titleText;

    public ToolbarButtons toolbarButtons;
}
