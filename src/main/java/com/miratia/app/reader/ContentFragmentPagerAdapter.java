/*
 * Supplies the three pages of the contents dialog's pager: the table of contents at position 0,
 * bookmarks at 1, and notes plus highlights at 2, with matching tab titles. Each call builds a new
 * fragment instance, and positions outside 0 to 2 fall back to the table of contents.
 */
package com.miratia.app.reader;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miratia.app.navigation.NavigationFragment;

class ContentFragmentPagerAdapter extends FragmentPagerAdapter {
    public ContentFragmentPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                return NavigationFragment.newInstance();
            case 1:
                return AnnotationFragment.newInstance(new String[]{"bookmarks"}, "BOOKMARKS");
            case 2:
                return AnnotationFragment.newInstance(new String[]{"notes", "highlight"}, "ANNOTATIONS");
        }
        return NavigationFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and getPageTitle; a larger count would
        // make the extra positions repeat the table of contents.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "TOC";
            case 1:
                return "Bookmarks";
            case 2:
                return "Notes";
        }
        // Same fallback as getItem, so an unexpected position still gets a title.
        return "TOC";
    }
}
