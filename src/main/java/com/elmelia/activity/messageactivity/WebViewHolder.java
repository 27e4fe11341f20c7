package com.elmelia.activity.messageactivity;

import com.elmelia.webview.WebViewNetworkRequestsController;

public class WebViewHolder {

    public WebViewNetworkRequestsController webView;
    public Toolbar toolbar;

    /**
     * Lets the page's web images through, for a sender whose images are shown without asking.
     */
    public interface Toolbar {
        void update();
    }
}
