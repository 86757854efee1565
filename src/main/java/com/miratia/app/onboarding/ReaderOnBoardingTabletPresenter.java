/*
 * Runs the tablet version of the reader's onboarding tour. The constructor registers six numbered
 * steps with the base presenter: steps 0 and 1 only show a dialog, and steps 2 to 5 also highlight
 * one control by enabling it, making it non-clickable and drawing a circle foreground over it.
 * Toolbar scanning disables every menu view it visits and caches the search, table-of-contents and
 * display-options item views plus the overflow button, which the step 3 to 5 popups anchor to.
 * Scanning repeats on each toolbar layout until the overflow button appears, and then menuReady
 * emits true. Each step's dismiss undoes its highlight and calls restoreUI, which re-enables the
 * toolbar and navigation bar.
 */
package com.miratia.app.onboarding;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.adobe.rm.reader.base.BaseReader;
import com.solvavia.miratia.R;
import com.miratia.app.reader.NavigationBar2;
import com.miratia.app.utils.Utils;

import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;

public class ReaderOnBoardingTabletPresenter extends ReaderOnBoardingPresenter
{
    /**
     * These menu views are captured by findMenuOptions and stay null until a scan finds them; the
     * step 3 to 5 popups read them when those steps load.
     */
    private ActionMenuItemView displayOptionsItemView;
    private ActionMenuItemView tocImageItemView;
    private ActionMenuItemView searchItemView;
    private ImageView overflow;
    private Toolbar toolbar;

    @Override
    public Completable reload()
    {
        // The listener is registered again before the base reload, so the menu is rescanned on
        // each later toolbar layout until extractViews finds the overflow button and removes the
        // listener.
        toolbar.addOnLayoutChangeListener(this);
        return super.reload();
    }

    @Override
    protected void analyzeToolbar()
    {
        // Clearing the cached views, overflow in particular, makes extractViews wait until a fresh
        // scan finds the overflow button before it emits on menuReady, instead of acting on a
        // reference from an earlier layout.
        displayOptionsItemView = null;
        tocImageItemView = null;
        searchItemView = null;
        overflow = null;

        // The listener is registered first and then one scan runs, which covers both cases: if the
        // menu is already laid out the scan finishes now, and otherwise onLayoutChange repeats the
        // scan after the next layout.
        toolbar.addOnLayoutChangeListener(this);
        extractViews(toolbar);
    }

    public ReaderOnBoardingTabletPresenter(AppCompatActivity activity, Toolbar toolbar, BehaviorSubject<Pair<BaseReader, NavigationBar2>> readerNavbar, Runnable dismiss)
    {
        super(dismiss, activity, readerNavbar);

        this.toolbar = toolbar;

        // Step 0 shows only the welcome dialog and highlights nothing, so restore and unload are
        // empty.
        addState(0, new State()
        {
            @Override
            public void load()
            {
                OnBoardingWelcomeFragment onBoardingWelcomeFragment = OnBoardingWelcomeFragment.newInstance();
                onBoardingWelcomeFragment.show(activity.getSupportFragmentManager(), onBoardingWelcomeFragment.getClass().getSimpleName());
            }

            @Override
            public void restore()
            {
            }

            @Override
            public void unload()
            {
            }

            @Override
            public void dismiss()
            {
                unload();
                restoreUI(activity);
            }
        });

        // Step 1 follows the same pattern as step 0, with the notes dialog.
        addState(1, new State()
        {
            @Override
            public void load()
            {
                OnBoardingNotesFragment onBoardingNotesFragment = OnBoardingNotesFragment.newInstance();
                onBoardingNotesFragment.show(activity.getSupportFragmentManager(), onBoardingNotesFragment.getClass().getSimpleName());
            }

            @Override
            public void restore()
            {
            }

            @Override
            public void unload()
            {
            }

            @Override
            public void dismiss()
            {
                unload();
                restoreUI(activity);
            }
        });

        addState(2, new State()
        {
            @Override
            public void load()
            {
                OnBoardingBookmarkFragment onBoardingBookmarkFragment = OnBoardingBookmarkFragment.newInstance();
                onBoardingBookmarkFragment.show(activity.getSupportFragmentManager(), onBoardingBookmarkFragment.getClass().getSimpleName());

                restore();
            }

            @Override
            public void restore()
            {
                // The inherited bookmarkButton is enabled so it draws normally, made non-clickable
                // so a tap cannot trigger it during the tour, and outlined by the circle
                // foreground. load calls restore so the highlight appears together with the
                // dialog.
                bookmarkButton.setEnabled(true);
                bookmarkButton.setClickable(false);
                bookmarkButton.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload()
            {
                // This reverses the highlight and leaves the button disabled but clickable;
                // dismiss then calls restoreUI.
                bookmarkButton.setEnabled(false);
                bookmarkButton.setClickable(true);
                bookmarkButton.setForeground(null);
            }

            @Override
            public void dismiss()
            {
                unload();
                restoreUI(activity);
            }
        });

        addState(3, new State()
        {
            @Override
            public void load()
            {
                // The popup is anchored to the table-of-contents item found by the toolbar scan
                // and offers both next and dismiss labels.
                OnBoardingPopupDialog onBoardingBookmarkFragment = OnBoardingPopupDialog.newInstance(tocImageItemView,
                        R.string.onboarding_popup_view_notes_title,
                        R.string.onboarding_popup_view_notes_message,
                        R.string.onboarding_popup_next, R.string.onboarding_popup_dismiss);
                onBoardingBookmarkFragment.show(activity.getSupportFragmentManager(), onBoardingBookmarkFragment.getClass().getSimpleName());

                restore();
            }

            @Override
            public void restore()
            {
                tocImageItemView.setClickable(false);
                tocImageItemView.setEnabled(true);
                tocImageItemView.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload()
            {
                tocImageItemView.setForeground(null);
                tocImageItemView.setClickable(true);
                tocImageItemView.setEnabled(false);
            }

            @Override
            public void dismiss()
            {
                unload();
                restoreUI(activity);
            }
        });

        addState(4, new State()
        {
            @Override
            public void load()
            {
                // The search step repeats the table-of-contents pattern, anchored to and
                // highlighting the search item instead.
                OnBoardingPopupDialog onBoardingSearchFragment = OnBoardingPopupDialog.newInstance(searchItemView,
                        R.string.onboarding_popup_search_title,
                        R.string.onboarding_popup_search_message,
                        R.string.onboarding_popup_next, R.string.onboarding_popup_dismiss);
                onBoardingSearchFragment.show(activity.getSupportFragmentManager(), onBoardingSearchFragment.getClass().getSimpleName());

                restore();
            }

            @Override
            public void restore()
            {
                searchItemView.setEnabled(true);
                searchItemView.setClickable(false);
                searchItemView.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload()
            {
                searchItemView.setEnabled(false);
                searchItemView.setClickable(true);
                searchItemView.setForeground(null);
            }

            @Override
            public void dismiss()
            {
                unload();
                restoreUI(activity);
            }
        });

        addState(5, new State()
        {
            @Override
            public void load()
            {
                // This last step registered here gives the popup only a dismiss label.
                OnBoardingPopupDialog onBoardingDisplayOptionsFragment = OnBoardingPopupDialog.newInstance(displayOptionsItemView,
                        R.string.onboarding_popup_display_options_title,
                        R.string.onboarding_popup_display_options_search_message,
                        R.string.onboarding_popup_dismiss);
                onBoardingDisplayOptionsFragment.show(activity.getSupportFragmentManager(), onBoardingDisplayOptionsFragment.getClass().getSimpleName());

                restore();
            }

            @Override
            public void restore()
            {
                displayOptionsItemView.setEnabled(true);
                displayOptionsItemView.setClickable(false);
                displayOptionsItemView.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload()
            {
                // Unlike the other steps, unload here does not change the enabled state and calls
                // restoreUI itself, so the toolbar and navigation bar are re-enabled even when the
                // step is left through unload alone.
                displayOptionsItemView.setClickable(true);
                displayOptionsItemView.setForeground(null);
                restoreUI(activity);
            }

            @Override
            public void dismiss()
            {
                unload();
                restoreUI(activity);
            }
        });
    }

    @Override
    protected void restoreUI(AppCompatActivity activity)
    {
        // The steps run in this order: the base restore first, then every toolbar descendant is
        // re-enabled, then invalidateOptionsMenu asks the activity to rebuild its options menu,
        // and finally the navigation bar is enabled through Utils.
        super.restoreUI(activity);
        restoreMenuOptions(toolbar);
        activity.invalidateOptionsMenu();
        Utils.enable(navigationBar);
    }

    @Override
    protected void findMenuOptions(ViewGroup menu)
    {
        // The toolbar is walked depth-first, and every view visited is disabled and made
        // non-clickable. Views with the three known ids are captured without being descended into,
        // and any other ViewGroup that is not the overflow button is searched recursively.
        // Example: a toolbar holding an ActionMenuView with search, toc and overflow children ends
        // with searchItemView, tocImageItemView and overflow set, and with those four views
        // disabled.
        int childCount = menu.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            View v = menu.getChildAt(i);
            v.setEnabled(false);
            v.setClickable(false);

            switch (v.getId())
            {
                case R.id.book_search:
                    searchItemView = (ActionMenuItemView) v;
                    break;

                case R.id.display_options:
                    displayOptionsItemView = (ActionMenuItemView) v;
                    break;

                case R.id.table_of_contents:
                    tocImageItemView = (ActionMenuItemView) v;
                    break;

                default:

                    // The overflow menu button is recognised by its class simple name
                    if (v.getClass().getSimpleName().equals("OverflowMenuButton"))
                    {
                        overflow = ((ImageView) v);
                        overflow.setEnabled(false);
                    }
                    else
                    {
                        if (v instanceof ViewGroup){
                            findMenuOptions((ViewGroup) v);
                        }
                    }
            }
        }
    }

    protected void restoreMenuOptions(ViewGroup menu)
    {
        // Every descendant of the given group is enabled and made clickable again, not just the
        // items findMenuOptions captured, recursing into each nested ViewGroup.
        int childCount = menu.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            View v = menu.getChildAt(i);
            v.setEnabled(true);
            v.setClickable(true);

            if (v instanceof ViewGroup){
                restoreMenuOptions(((ViewGroup) v));
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // This file registers the listener only on the toolbar, so v is the toolbar and the cast
        // holds; each layout reruns the full scan.
        extractViews((ViewGroup) v);
    }

    private void extractViews(ViewGroup menu) {
        // Once a scan has found the overflow button, the menu counts as ready: the listener is
        // removed so later layouts no longer rescan and disable the toolbar, and menuReady emits
        // true. If the toolbar has no overflow button, the listener stays and every layout
        // rescans.
        findMenuOptions(menu);

        if (overflow != null){
            overflow.setEnabled(false);
            toolbar.removeOnLayoutChangeListener(this);
            menuReady.onNext(true);
        }
    }
}
