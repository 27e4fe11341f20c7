/*
 * Shows an error report screen and lets the user send it. The static start methods pack the report
 * text, and optionally the failing protocol and domain, into intent extras. onCreate reads them
 * back, prepends a protocol and domain header when a protocol is present, appends device build
 * details, and shows the result next to the app version. Submit posts the displayed text with the
 * version name through a WebProtocol and then closes the screen whether or not the post worked;
 * cancel just closes it.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.Version;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.ExceptionUtils;
import com.elmelia.web.WebProtocol;

public class ErrorActivity extends Activity {
    private ViewControls _view = new ViewControls();

    /**
     * Built together with the activity, so a failed package lookup in Version throws during
     * construction.
     */
    private Version _version = new Version();

    public static void start(Context context, String crashReport) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra("Error", crashReport);
        context.startActivity(intent);
    }

    /**
     * Exceptions are turned into their printed stack trace, so only text goes into the intent.
     */
    public static void start(Context context, Exception error) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra("Error", ExceptionUtils.printStackTrace(error));
        context.startActivity(intent);
    }

    public static void start(Context context, Exception error, String protocol, String domain) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra("Error", ExceptionUtils.printStackTrace(error));
        intent.putExtra("Protocol", protocol);
        intent.putExtra("Domain", domain);
        context.startActivity(intent);
    }

    public ErrorActivity() {
        GcTracker.onCtor(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.error);

        Intent intent = getIntent();

        String error = intent.getStringExtra("Error");
        String protocol = intent.getStringExtra("Protocol");
        String domain = intent.getStringExtra("Domain");

        // Null and empty reports both get a placeholder, so the screen never shows a blank
        // message.
        if (error == null || error.equals("")) {
            error = "Error was not specified.";
        }

        _view.version = (TextView) findViewById(R.id.version);
        _view.error = (TextView) findViewById(R.id.error_message);
        _view.submit = (Button) findViewById(R.id.submit);
        _view.cancel = (Button) findViewById(R.id.cancel);


        _view.submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the text as displayed, which includes the header and the build details
                // added below.
                submitError(_version.versionName, _view.error.getText().toString());
            }
        });

        _view.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        StringBuilder sb = new StringBuilder();

        // For example, protocol "imap" with a null domain and error E gives "Protocol: imap", then
        // "Domain: " with an empty value, a blank line, and then E.
        if (protocol == null) {
            sb.append(error);
        } else {
            if (domain == null) {
                domain = "";
            }

            sb.append("Protocol: " + protocol);
            sb.append("\nDomain: " + domain);
            sb.append("\n\n");
            sb.append(error);
        }

        // Build details always follow the report, with or without a protocol header.
        sb.append("\n\n");
        sb.append(getBuild());

        _view.version.setText("Version: " + _version.versionName);
        _view.error.setText(sb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exceptions from submission are only printed, and finish runs afterwards in every case, so
     * the screen closes either way.
     */
    private void submitError(String version, String error) {
        try {
            WebProtocol webProtocol = new WebProtocol();
            webProtocol.submitError(version, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Writes one line per build field, each value wrapped in braces after its label. It is public
     * and static, so it needs no activity instance.
     */
    public static StringBuffer getBuild() {
        StringBuffer buf = new StringBuffer();

        buf.append("Version.Release {" + Build.VERSION.RELEASE + "}");
        buf.append("\nVersion.Incremental {" + Build.VERSION.INCREMENTAL + "}");
        buf.append("\nVersion.SDK {" + Build.VERSION.SDK + "}");
        buf.append("\nBoard {" + Build.BOARD + "}");
        buf.append("\nBrand {" + Build.BRAND + "}");
        buf.append("\nModel {" + Build.MODEL + "}");
        return buf;
    }

    /**
     * Holds the views found in onCreate so the click listeners can reach them.
     */
    static class ViewControls  {
        public TextView version;
        public TextView error;
        public Button submit;
        public Button cancel;

    }
}
