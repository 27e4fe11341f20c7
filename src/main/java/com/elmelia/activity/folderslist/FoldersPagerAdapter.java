/*
 * Supplies the folder screen's pager with one fragment page per FolderTab in the given list.
 * Titles are computed once in the constructor, so page count and titles follow the list as it was
 * then. getItem builds each page's fragment from the screen arguments with that page's tab filled
 * in, and records it in the activity's callbacks map by position.
 */
package com.elmelia.activity.folderslist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;

import java.util.List;

public class FoldersPagerAdapter extends FragmentPagerAdapter {

    private List<FolderTab> tabs;

    private List<String> buildTitles(List<FolderTab> list) {
        List<String> result = AndroidUtils.newArrayList();

        for (FolderTab tab : list) {
            result.add(titleFor(tab));
        }

        return result;
    }

    private String titleFor(FolderTab tab) {
        switch (tab) {
            case Bookmarks:
                return Strings.bookmarksTab();
            case Remote:
                return Strings.remoteTab();
            case Local:
                return Strings.localTab();
            case RecentMoveTargets:
                return Strings.recentMoveTargetsTab();
        }
        // Reached only for a tab without a case above; each of the four current constants has one.
        throw new RuntimeException();
    }

    private List<String> titles;
    private FoldersScreenArgs args;
    private FoldersScreenActivity activity;

    public FoldersPagerAdapter(FragmentManager fm, FoldersScreenActivity activity, List<FolderTab> tabs, FoldersScreenArgs args) {
        super(fm);
        this.activity = activity;
        this.tabs = tabs;
        this.titles = buildTitles(tabs);
        this.args = args;
    }

    private FoldersScreenTabFragment createTab(int position, FolderTab tab) {
        FoldersScreenArgs tabArgs = AndroidUtils.cloneObject(args);
        tabArgs.tab = tab;
        // The fragment receives the arguments as a Bundle, read back later through
        // FoldersScreenArgs.fromFragment.
        return FoldersScreenTabFragment.newInstance2(tabArgs.toBundle());
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        FoldersScreenTabFragment fragment = createTab(position, tabs.get(position));

        activity.callbacks.put(position, fragment);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Upper-cased with the default locale on each call; the stored title list is left
        // unchanged.
        return titles.get(position).toUpperCase();
    }

}
