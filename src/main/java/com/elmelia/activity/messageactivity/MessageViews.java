/*
 * Holds public references to the views of the message screen, so that classes such as
 * MessageViewer can read and change them without looking them up again. It has no logic of its
 * own, and every field is null until it is assigned.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MessageViews {
    public TextView subject;
    public TextView titleText;
    public TextView senderText;
    public TextView sizeText;
    public TextView dateText;
    public TextView toText;
    public ImageButton moreButton;
    public ImageView readIcon;
    public ImageView flagIcon;
    public TextView importanceLabel;
    public TextView importanceValue;
    public ImageView importanceIcon;

    public View topDividerView;

    public View previewView;
    public WebView webView;
    public View selectionView;
    public View spacerView;
    public View detailsView;
    /**
     * MessageViewer keeps this view's starting drawable as the default attachment icon.
     */
    public ImageView attachmentIcon;
    public View attachmentDivider;
    public View expandToggle;
    /**
     * MessageViewer fills this with receiver labels and address views, and clears it before each
     * refill.
     */
    public LinearLayout toContainer;

    /**
     * Holds the sender address views that MessageViewer adds and shows or hides when the To text
     * is tapped.
     */
    public LinearLayout attachmentsContainer;
    public ProgressBar progressBar;

    public ShowImagesBar showImagesBar;

    public View sizeDetailsView;
    public TextView bccText;
    public LinearLayout ccContainer;
    public TextView statusText;
    public TextView preview;
    public View errorBar;
    public TextView errorText;
    public TextView reportError;
    public ImageButton errorButton;
    public View errorButtonZone;
    public View spamBar;
    public View spamDetailsButton;
    public TextView spamInfo;
    public View cryptoBar;
    public TextView cryptoInfo;
    public TextView cryptoStatus;
    public View cryptoDetailsButton;
    public LinearLayout webContainer;
    public View panelA;
    public View line1;
    public View line2;
    public View headers;
}
