/*
 * Carries the folder screen's parameters between intents, fragment arguments and per-tab copies.
 * toBundle and fromBundle use the same seven keys, so a bundle written by one is read back field
 * for field by the other.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FoldersScreenArgs implements Cloneable {

    public String email;
    public String path;
    public int requestCode;
    public int mode;
    public int cookie;
    public FolderTab tab;
    public int position;

    public static FoldersScreenArgs fromActivity(Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        // Requires the intent to carry extras; otherwise getExtras returns null and fromBundle
        // throws NullPointerException.
        return fromBundle(extras);
    }

    private static FoldersScreenArgs fromBundle(Bundle extras) {
        FoldersScreenArgs me = new FoldersScreenArgs();
        me.email = extras.getString("Email");
        me.path = extras.getString("Path");
        // Missing keys fall back to defaults: RequestCode to -1, Mode to 0, the other ints to 0,
        // and the strings and Tab to null.
        me.requestCode = extras.getInt("RequestCode", -1);
        me.mode = extras.getInt("Mode", 0);
        me.cookie = extras.getInt("Cookie");
        me.tab = (FolderTab) extras.getSerializable("Tab");
        me.position = extras.getInt("Position");
        return me;
    }

    public static FoldersScreenArgs fromFragment(Fragment fragment) {
        Bundle extras = fragment.getArguments();
        return fromBundle(extras);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies each field; the copy shares the same String and FolderTab
            // references, and neither type can be changed in place.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public Bundle toBundle() {
        Bundle extras = new Bundle();
        extras.putString("Email", email);
        extras.putString("Path", path);
        extras.putInt("RequestCode", requestCode);
        extras.putInt("Mode", mode);
        extras.putInt("Cookie", cookie);
        extras.putSerializable("Tab", tab);
        extras.putInt("Position", position);
        return extras;
    }

}
