package com.miratia.app.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.navigation.NavigationItemNode;
import com.solvavia.miratia.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The phone counterpart of ContentsDialogFragment: the contents, bookmarks and notes tabs fill the
 * activity's fragment container, with the tabs in its app bar. Any jump closes it, so the page
 * shows.
 */
public class ContentsFragment extends Fragment implements NavigableActivity {

    @BindView(R.id.pager) ViewPager viewPager;

    public static ContentsFragment newInstance() {
        return new ContentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contents_fragment, container, false);
        ButterKnife.bind(this, view);
        viewPager.setAdapter(new ContentFragmentPagerAdapter(getChildFragmentManager(), 1));
        TabLayout tabLayout = ((ReaderActivity) getActivity()).getTabLayout();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TabLayout tabLayout = ((ReaderActivity) getActivity()).getTabLayout();
        tabLayout.setupWithViewPager(null);
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void gotoBookmark(String bookmark) {
        ((NavigableActivity) getActivity()).gotoBookmark(bookmark);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void gotoPage(float position) {
        ((NavigableActivity) getActivity()).gotoPage(position);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void openNavigationItemNode(NavigationItemNode navigationItemNode) {
        ((NavigableActivity) getActivity()).openNavigationItemNode(navigationItemNode);
        getParentFragmentManager().popBackStack();
    }
}
