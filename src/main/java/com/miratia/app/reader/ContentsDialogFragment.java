/*
 * Shows the book's contents as a tabbed dialog pinned to the top-right of the screen, with the
 * table of contents, bookmarks and notes as pages of a ViewPager. Views are bound in onCreateView
 * before populateView runs, because populateView uses the bound pager and tab layout. The fragment
 * implements NavigableActivity itself and forwards each call to the hosting activity, which must
 * also implement NavigableActivity or the casts throw ClassCastException.
 */
package com.miratia.app.reader;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.navigation.NavigationItemNode;
import com.solvavia.miratia.R;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;

public class ContentsDialogFragment extends DialogFragment implements NavigableActivity {

    private CompositeDisposable compositeDisposable;
    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.tablayout) TabLayout tabLayout;

    public static ContentsDialogFragment newInstance() {
        Bundle arguments = new Bundle();
        ContentsDialogFragment fragment = new ContentsDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contents_view, container, false);
        ButterKnife.bind(this, view);
        populateView();

        // Gravity anchors the dialog to the top-right corner; the dim flag is set but with
        // dimAmount 0, so the content behind is not darkened.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart repeats the window setup so the position and dim settings are applied again each
        // time the dialog starts.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    private void populateView() {
        // The child fragment manager makes the pages children of this dialog; behavior 1 is
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
        final ContentFragmentPagerAdapter contentFragmentPagerAdapter = new ContentFragmentPagerAdapter(getChildFragmentManager(), 1);
        viewPager.setAdapter(contentFragmentPagerAdapter);
        // Tabs are created from the adapter's getPageTitle values, so the tab labels follow the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Of the three forwards, only this one closes the dialog; page and navigation-item calls leave
     * it open.
     */
    @Override
    public void gotoBookmark(String bookmark) {
        ((NavigableActivity) getActivity()).gotoBookmark(bookmark);
        this.dismiss();
    }

    @Override
    public void gotoPage(float position) {
        ((NavigableActivity) getActivity()).gotoPage(position);
    }

    @Override
    public void openNavigationItemNode(NavigationItemNode navigationItemNode) {
        ((NavigableActivity) getActivity()).openNavigationItemNode(navigationItemNode);
    }
}
