/*
 * Logs each lifecycle callback of a plain Activity under the Lifecycle tag, along with the saved
 * state, the launching intent and its extras wherever a callback receives them. A single button
 * opens TestActivity, so the callbacks fired on leaving and returning can be observed. The
 * one-argument save callback also stores an int, so a later onCreate has a non-empty bundle to
 * dump.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;

public class LifecycleTestActivityRaw extends Activity {
    private static void openTestActivity(Context c, View v) {
        AndroidUtils.startActivityOf(c, TestActivity.class);
    }

    /**
     * Prefixes the class name so these entries can be told apart from other Lifecycle lines; the
     * format and args are passed on to Track.me together.
     */
    private void log(String format, Object... args) {
        Track.me("Lifecycle", "[LifecycleTestActivityRaw] " + format, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lifecycle_test_raw);

        log("onCreate() / savedInstanceState: ");
        // savedInstanceState is null on a first launch and is handed to the dumper as is.
        DiagnosticDumper.logBundle(savedInstanceState, "Lifecycle");

        log("onCreate() / getIntent(): ", getIntent());

        log("onCreate() / getIntent().getExtras(): ");
        DiagnosticDumper.logBundle(getIntent().getExtras(), "Lifecycle");

        // Captured so the lambda passes the activity as the Context.
        final Context c = this;

        Button testButton = (Button) AndroidUtils.findViewByIdActivity(this, R.id.testButton);
        testButton.setOnClickListener(v -> LifecycleTestActivityRaw.openTestActivity(c, v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy()");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        log("onNewIntent() / intent: ", intent);

        log("onNewIntent() / intent.getExtras(): ");

        DiagnosticDumper.logBundle(intent.getExtras(), "Lifecycle");
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        log("onRestart()");
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

        log("onRestoreInstanceState() / savedInstanceState:");

        DiagnosticDumper.logBundle(savedInstanceState, "Lifecycle");
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume()");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Paired with onRestoreInstanceState above, this overload likewise runs only for
        // persistable activities.
        super.onSaveInstanceState(outState, outPersistentState);
        log("onSaveInstanceState(outState, outPersistentState)");
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop()");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        log("onSaveInstanceState(outState)");
        // Storing 3 under key c after super gives a recreated instance a non-empty bundle to dump
        // in onCreate.
        outState.putInt("c", 3);
    }
}
