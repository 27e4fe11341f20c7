/*
 * Shows a header text as HTML in a WebView inside a dialog, with a button that copies the text to
 * the clipboard. The constructor switches the context to a light theme and keeps the text.
 * onCreate then inflates the layout, finds the views, binds the copy button and loads the HTML.
 * Last, it calls addTopBars and addBottomBars, which are empty here so that subclasses can fill
 * the two bar containers.
 */
package com.elmelia.activity.messageactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.ClipboardHelper;
import com.elmelia.Strings;
import com.elmelia.library.R;

/**
 * Show message headers in a form of HTML.
 */
public class HeadersDialog extends Dialog {
    private final Views views = new Views();

    private Spannable content;

    public HeadersDialog(Context context, Spannable content) {
        super(context);

        getContext().setTheme(android.R.style.Theme_Light);
        this.content = content;
    }

    private void bindListeners() {
        views.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The original styled text is copied, not the generated HTML.
                copyToClipboard(content);
            }
        });
    }

    private void findViews() {
        views.webView = (WebView) findViewById(R.id.webview);
        views.copyButton = findViewById(R.id.copy_to_clipboard);
        views.topBarsContainer = (LinearLayout) AndroidUtils.findViewByIdDialog(this, R.id.top_bars_container);
        views.bottomBarsContainer = (LinearLayout) AndroidUtils.findViewByIdDialog(this, R.id.bottom_bars_container);
    }

    private void copyToClipboard(CharSequence content) {
        ClipboardHelper.getClipboardManager(getContext()).setText(content);
        ToastUtils.showShort(Strings.doneMessage());
    }

    protected void addBottomBars(LinearLayout container) {
    }

    protected void addTopBars(LinearLayout container) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, because Android rejects window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headers_dialog_content);
        findViews();
        bindListeners();

        // nowrap keeps each header on a single unwrapped line, and the horizontal scrollbar is
        // turned off below.
        String html = String.format("<div style='white-space: nowrap;'>%s</div>", HtmlUtils.spannedToHtml(content, null));
        // setOverScrollMode exists from API level 9, so it is reached by reflection only on those
        // versions.
        if (AppVersion.getSdkInt() >= 9) {
            ReflectionUtils.invoke(views.webView, "setOverScrollMode", int.class, View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
        views.webView.loadData(html, "text/html", "utf-8");
        views.webView.setHorizontalScrollBarEnabled(false);

        addTopBars(views.topBarsContainer);
        addBottomBars(views.bottomBarsContainer);
    }

    /**
     * Holds the views found in findViews; every field stays null until onCreate runs.
     */
    static class Views {
        public WebView webView;
        public View copyButton;
        public LinearLayout topBarsContainer;
        public LinearLayout bottomBarsContainer;
    }
}
