package com.elmelia.activity.messageactivity;

import com.elmelia.webview.WebViewNetworkRequestsController;

public class WebViewHolder {

    public WebViewNetworkRequestsController webView;
    public Toolbar toolbar;

    /**
     * Rebuilds the view's toolbar, whose items depend on the shown message.
     */
    public interface Toolbar {
        void update();
    }
}
