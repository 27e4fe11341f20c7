/*
 * Provides two tabs, each a new SpamListFragment. A page position becomes a list type through
 * toListType, 0 for the blacklist and 1 for the whitelist, and that type is both passed as the
 * ListType argument and used to choose the tab title.
 */
package com.elmelia.spam;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elmelia.Strings;

public class SpamPagerAdapter extends FragmentPagerAdapter {
    public SpamPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private SpamListFragment createPage(int position) {
        SpamListFragment fragment = new SpamListFragment();
        Bundle settings = new Bundle();
        settings.putInt("ListType", SpamBlacklistActions.toListType(position));
        fragment.setArguments(settings);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay 2: toListType throws for any position above 1.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return createPage(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int listType = SpamBlacklistActions.toListType(position);
        switch (listType) {
            case SpamBlacklistItem.TYPE_BLACKLIST:
                return Strings.blacklistTabTitle();
            case SpamBlacklistItem.TYPE_WHITELIST:
                return Strings.whitelistTabTitle();
            default:
                throw new RuntimeException("Unexpected: " + listType);
        }
    }
}
