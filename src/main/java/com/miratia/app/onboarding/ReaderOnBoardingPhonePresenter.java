/*
 * Runs a phone-layout guided tour over the reader screen. The constructor registers six steps: the
 * first three show full fragments in a container, and the last three show popup dialogs anchored
 * to toolbar views. Before any step runs, analyzeToolbar walks the toolbar, disables its menu
 * views and keeps references to the contents, display-options, search and overflow views. Because
 * the menu may not be laid out yet, it repeats the walk on each toolbar layout change until the
 * overflow button appears, then emits on menuReady. Each step's restore rings its target with a
 * circle foreground and unload removes the ring, while restoreUI re-enables the whole toolbar.
 */
package com.miratia.app.onboarding;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.adobe.rm.reader.base.BaseReader;
import com.solvavia.miratia.R;
import com.miratia.app.reader.NavigationBar2;
import com.miratia.app.utils.Utils;

import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;

public class ReaderOnBoardingPhonePresenter extends ReaderOnBoardingPresenter {
    private Toolbar toolbar;
    /**
     * Set by findMenuOptions and cleared by analyzeToolbar. The popup steps anchor to these views
     * and toggle them, so the scan must have found them before those steps load.
     */
    private ActionMenuItemView displayOptionsItemView;
    private ImageView overflow;
    private ActionMenuItemView tocImageItemView;
    private AppCompatImageView searchImageView;

    /**
     * Registers one State per step index. The base onNext walks them in index order, calling
     * unload on the old step before load on the next.
     */
    public ReaderOnBoardingPhonePresenter(AppCompatActivity activity, @IdRes int containerId, Toolbar toolbar, BehaviorSubject<Pair<BaseReader, NavigationBar2>> readerAndNavigationBar, Runnable onComplete) {
        super(onComplete, activity, readerAndNavigationBar);
        this.toolbar = toolbar;
        // The welcome step changes no toolbar or navigation bar view, so its restore and unload
        // have nothing to do.
        addState(STATE_WELCOME, new State() {
            @Override
            public void load() {
                OnBoardingWelcomeFragment dialog = OnBoardingWelcomeFragment.newInstance();
                // Each fragment step records an "OnBoarding" back stack entry; dismissal and the
                // view-notes step pop them all, which empties the container.
                activity.getSupportFragmentManager().beginTransaction()
                        .addToBackStack("OnBoarding")
                        .replace(containerId, dialog, dialog.getClass().getSimpleName())
                        .commit();
            }

            @Override
            public void dismiss() {
                // The inclusive pop removes every "OnBoarding" entry, so whichever fragment step
                // is showing goes away with it.
                activity.getSupportFragmentManager().popBackStack("OnBoarding", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                unload();
                restoreUI(activity);
            }

            @Override
            public void restore() {
            }

            @Override
            public void unload() {
            }
        });
        addState(STATE_TAKE_NOTES, new State() {
            @Override
            public void load() {
                OnBoardingNotesFragment dialog = OnBoardingNotesFragment.newInstance();
                // Unlike the welcome step, this step and the bookmark step slide in from the
                // right.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                        .addToBackStack("OnBoarding")
                        .replace(containerId, dialog, dialog.getClass().getSimpleName())
                        .commit();
            }

            @Override
            public void dismiss() {
                activity.getSupportFragmentManager().popBackStack("OnBoarding", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                unload();
                restoreUI(activity);
            }

            @Override
            public void restore() {
            }

            @Override
            public void unload() {
            }
        });
        addState(STATE_BOOKMARK, new State() {
            @Override
            public void load() {
                OnBoardingBookmarkFragment dialog = OnBoardingBookmarkFragment.newInstance();
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                        .addToBackStack("OnBoarding")
                        .replace(containerId, dialog, dialog.getClass().getSimpleName())
                        .commit();
                // Calling restore here means a fresh load and a resumed tour (reload or restore)
                // apply the same highlight.
                restore();
            }

            @Override
            public void restore() {
                // Enabled but not clickable: the button draws as active under the ring, while a
                // tap does not run its click action during the tour.
                bookmarkButton.setEnabled(true);
                bookmarkButton.setClickable(false);
                bookmarkButton.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload() {
                // Removes the ring and leaves the button disabled until restoreUI runs at the end
                // of the tour.
                bookmarkButton.setEnabled(false);
                bookmarkButton.setClickable(true);
                bookmarkButton.setForeground(null);
            }

            @Override
            public void dismiss() {
                activity.getSupportFragmentManager().popBackStack("OnBoarding", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                unload();
                restoreUI(activity);
            }
        });
        addState(STATE_VIEW_NOTES, new State() {
            @Override
            public void load() {
                // Pops the fragment steps' back stack entries so the container is cleared before
                // the first anchored popup.
                activity.getSupportFragmentManager().popBackStack("OnBoarding", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Anchored to the table-of-contents item, with next and dismiss buttons. The
                // anchor must already have been found by findMenuOptions.
                OnBoardingPopupDialog dialog = OnBoardingPopupDialog.newInstance(tocImageItemView, R.string.onboarding_popup_view_notes_title, R.string.onboarding_popup_view_notes_message, R.string.onboarding_popup_next, R.string.onboarding_popup_dismiss);
                dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
                restore();
            }

            @Override
            public void restore() {
                tocImageItemView.setClickable(false);
                tocImageItemView.setEnabled(true);
                tocImageItemView.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload() {
                tocImageItemView.setForeground(null);
                tocImageItemView.setClickable(true);
                tocImageItemView.setEnabled(false);
            }

            // Nothing is popped here: popup steps are shown with show rather than a back-stack
            // transaction, and the fragment entries were already cleared by this step's load.
            @Override
            public void dismiss() {
                unload();
                restoreUI(activity);
            }
        });
        addState(STATE_SEARCH, new State() {
            @Override
            public void load() {
                OnBoardingPopupDialog dialog = OnBoardingPopupDialog.newInstance(searchImageView, R.string.onboarding_popup_search_title, R.string.onboarding_popup_search_message, R.string.onboarding_popup_next, R.string.onboarding_popup_dismiss);
                dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
                restore();
            }

            @Override
            public void restore() {
                searchImageView.setEnabled(true);
                searchImageView.setClickable(false);
                searchImageView.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload() {
                searchImageView.setEnabled(false);
                searchImageView.setClickable(true);
                searchImageView.setForeground(null);
            }

            @Override
            public void dismiss() {
                unload();
                restoreUI(activity);
            }
        });
        addState(STATE_DISPLAY_OPTIONS, new State() {
            @Override
            public void load() {
                // The last step passes only a dismiss label. Any onNext from here ends the tour
                // through onComplete.
                OnBoardingPopupDialog dialog = OnBoardingPopupDialog.newInstance(displayOptionsItemView, R.string.onboarding_popup_display_options_title, R.string.onboarding_popup_display_options_search_message, R.string.onboarding_popup_dismiss);
                dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
                restore();
            }

            @Override
            public void restore() {
                displayOptionsItemView.setEnabled(true);
                displayOptionsItemView.setClickable(false);
                displayOptionsItemView.setForeground(activity.getDrawable(R.drawable.fg_circle));
            }

            @Override
            public void unload() {
                // Unlike the other popup steps, unload also restores the toolbar and reader,
                // because leaving this step always ends the tour.
                displayOptionsItemView.setClickable(true);
                displayOptionsItemView.setForeground(null);
                restoreUI(activity);
            }

            @Override
            public void dismiss() {
                unload();
                restoreUI(activity);
            }
        });
    }

    @Override
    public void restoreUI(AppCompatActivity activity) {
        // The base call clears the reader's filter paint. Re-enabling every toolbar descendant and
        // invalidating the options menu then undoes the disabling done by findMenuOptions.
        super.restoreUI(activity);
        restoreMenuOptions(toolbar);
        activity.invalidateOptionsMenu();
        Utils.enable(navigationBar);
    }

    /**
     * Re-scans the toolbar after each layout pass until the menu views are found.
     */
    public Completable reload() {
        // analyzeToolbar, reached through the base reload, also registers the listener.
        toolbar.addOnLayoutChangeListener(this);
        return super.reload();
    }

    protected void analyzeToolbar() {
        // Cleared so views from an earlier layout are not reused. A null overflow is what keeps
        // extractViews listening.
        overflow = null;
        displayOptionsItemView = null;
        tocImageItemView = null;
        searchImageView = null;
        toolbar.addOnLayoutChangeListener(this);
        // Scans at once: if the menu is already laid out, menuReady fires immediately and the
        // listener is removed.
        extractViews(toolbar);
    }

    /**
     * Walks the container and disables its children. Some of them have ids; the ones that
     * do not are recognised by their class name instead.
     */
    protected void findMenuOptions(ViewGroup root) {
        // Every visited child is disabled. The scan only descends into ViewGroups that matched
        // none of the ids and are not the overflow button.
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            View view = root.getChildAt(i);
            view.setEnabled(false);
            view.setClickable(false);
            switch (view.getId()) {
                case R.id.table_of_contents:
                    tocImageItemView = (ActionMenuItemView) view;
                    break;
                case R.id.display_options:
                    displayOptionsItemView = (ActionMenuItemView) view;
                    break;
                case R.id.book_search:
                    // For the search item, the inner search button is kept and highlighted, not
                    // the item itself.
                    searchImageView = view.findViewById(com.facebook.R.id.search_button);
                    searchImageView.setEnabled(false);
                    break;
                default:
                    // The overflow button is matched by its simple class name.
                    if (view.getClass().getSimpleName().equals("OverflowMenuButton")) {
                        overflow = (ImageView) view;
                        overflow.setEnabled(false);
                    } else if (view instanceof ViewGroup) {
                        findMenuOptions((ViewGroup) view);
                    }
            }
        }
    }

    /**
     * Re-enables and makes clickable every descendant of the toolbar, including views the scan
     * never disabled.
     */
    protected void restoreMenuOptions(ViewGroup root) {
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            View view = root.getChildAt(i);
            view.setEnabled(true);
            view.setClickable(true);
            if (view instanceof ViewGroup) restoreMenuOptions((ViewGroup) view);
        }
    }

    private void extractViews(ViewGroup root) {
        findMenuOptions(root);
        // The overflow button is the only readiness signal. Once it is found, the listener is
        // dropped and menuReady emits, even if the other menu views are still null.
        if (overflow != null) {
            overflow.setEnabled(false);
            toolbar.removeOnLayoutChangeListener(this);
            menuReady.onNext(true);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Each toolbar layout pass reruns the full scan, disabling the views again, until
        // extractViews removes this listener.
        extractViews((ViewGroup) v);
    }
}
