package com.elmelia.activity.messageactivity;

import com.elmelia.webview.WebViewNetworkRequestsController;

public class WebViewHolder {

    public WebViewNetworkRequestsController webView;
}
