/*
 * Runs the tablet library onboarding with the same three-state machine as phones, but the first
 * two steps appear as dialog fragments and not in a layout container. init waits for the first
 * emitted toolbar elements, greys out the toolbar and bookshelf, and shows the choose step.
 * restore rebuilds the state named by the saved id and calls only its restore hook. next or
 * dismiss in the support step ends the flow and re-enables the screen.
 */
package com.miratia.app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;

import io.reactivex.Completable;

public class LibraryOnBoardingTabletPresenter extends LibraryOnBoardingPresenter {

    /**
     * Values written by onSaveInstanceState; -1 marks a finished flow, and each must match the
     * switch in restore.
     */
    private static final int CHOOSE_USER_STATE = 0;
    private static final int CHECK_EMAIL_STATE = 1;
    private static final int CONTACT_SUPPORT_STATE = 2;

    public LibraryOnBoardingTabletPresenter(Context context, FragmentManager fragmentManager, ToolbarExtractor toolbarExtractor, RecyclerView recyclerView, Runnable onComplete) {
        super(context, fragmentManager, toolbarExtractor, recyclerView, onComplete);
    }

    @Override
    public Completable init() {
        // Only the first emission is used; an empty stream errors, and no state is set.
        return toolbarExtractor.getElements()
                .firstOrError()
                .flatMapCompletable(toolbarElements -> Completable.fromAction(() -> {
                    disableComponents(toolbarElements);
                    // Assigned before setState, since the support step reads
                    // presenter.toolbarElements when it loads.
                    this.toolbarElements = toolbarElements;
                    setState(new ChooseUserTypeState(this));
                }));
    }

    @Override
    public Completable restore(Bundle savedInstanceState) {
        return toolbarExtractor.getElements()
                .firstOrError()
                .flatMapCompletable(toolbarElements -> Completable.fromAction(() -> {
                    this.toolbarElements = toolbarElements;
                    // A missing key reads as 0 and restores the choose step, while -1 leaves
                    // everything enabled and currentState null.
                    int state = savedInstanceState.getInt(LIBRARY_ONBOARDING_STATE);
                    if (state != -1) {
                        disableComponents(toolbarElements);
                    }
                    switch (state) {
                        case CHOOSE_USER_STATE: {
                            restoreState(new ChooseUserTypeState(this));
                            break;
                        }
                        case CHECK_EMAIL_STATE: {
                            restoreState(new CheckEmailState(this));
                            break;
                        }
                        case CONTACT_SUPPORT_STATE: {
                            restoreState(new ContactSupportState(this));
                            break;
                        }
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null state is saved as -1, not dereferenced.
        outState.putInt(LIBRARY_ONBOARDING_STATE, currentState != null ? currentState.getId() : -1);
    }

    /**
     * Entry step: newUser opens the email check dialog and oldUser jumps to the support popup.
     */
    static class ChooseUserTypeState extends LibraryOnBoardingPresenter.State {

        public ChooseUserTypeState(LibraryOnBoardingPresenter presenter) {
            super(presenter);
        }

        @Override
        public void load() {
            ChooseUserTypeFragment chooseUserTypeFragment = ChooseUserTypeFragment.newInstance();
            // Shown as a dialog tagged with the fragment's class name; container is not used by
            // the tablet states.
            chooseUserTypeFragment.show(presenter.fragmentManager, ChooseUserTypeFragment.class.getSimpleName());
        }

        @Override
        void newUser() {
            presenter.setState(new CheckEmailState(presenter));
        }

        @Override
        void oldUser() {
            presenter.setState(new ContactSupportState(presenter));
        }

        @Override
        public int getId() {
            return CHOOSE_USER_STATE;
        }

        @Override
        public void unload() {
        }
    }

    static class CheckEmailState extends LibraryOnBoardingPresenter.State {

        public CheckEmailState(LibraryOnBoardingPresenter presenter) {
            super(presenter);
        }

        @Override
        public void load() {
            CheckEmailFragment checkEmailFragment = CheckEmailFragment.newInstance();
            // Shown as a dialog tagged with CheckEmailFragment's simple name.
            checkEmailFragment.show(presenter.fragmentManager, CheckEmailFragment.class.getSimpleName());
        }

        @Override
        void next() {
            // next from the email check opens the support popup.
            presenter.setState(new ContactSupportState(presenter));
        }

        @Override
        public int getId() {
            return CHECK_EMAIL_STATE;
        }

        @Override
        public void unload() {

        }
    }

    static class ContactSupportState extends LibraryOnBoardingPresenter.State {

        public ContactSupportState(LibraryOnBoardingPresenter presenter) {
            super(presenter);
        }

        @Override
        public void load() {
            // Pops the latest back stack entry before the popup appears.
            presenter.fragmentManager.popBackStack();
            int[] toolbarLocation = new int[2];
            // Gives the overflow menu's window position; index 1 is its top, and book_margin is
            // added to it, so a top of 200 px plus 24 px yields 224.
            presenter.toolbarElements.overflowMenu.getLocationInWindow(toolbarLocation);
            OnBoardingLibraryPopupDialog contactSupportDialog = OnBoardingLibraryPopupDialog.newInstance(
                    Gravity.NO_GRAVITY,
                    (int) (toolbarLocation[1] + presenter.context.getResources().getDimension(R.dimen.book_margin)),
                    Gravity.TOP | Gravity.END,
                    R.string.onboarding_popup_contact_us_title,
                    R.string.onboarding_popup_contact_us_message,
                    R.string.onboarding_popup_contact_us_finish);
            contactSupportDialog.show(presenter.fragmentManager, CheckEmailFragment.class.getSimpleName());
            // Enables and highlights the overflow menu while the popup shows.
            restore();
        }

        @Override
        void restore() {
            presenter.toolbarElements.overflowMenu.setEnabled(true);
            presenter.toolbarElements.overflowMenu.setForeground(presenter.context.getDrawable(R.drawable.fg_circle_p));
        }

        @Override
        public void unload() {
            // Called as setState leaves this state, it removes the highlight and disables the menu
            // again.
            presenter.toolbarElements.overflowMenu.setEnabled(false);
            presenter.toolbarElements.overflowMenu.setForeground(null);
        }

        @Override
        public int getId() {
            return CONTACT_SUPPORT_STATE;
        }

        @Override
        void next() {
            dismiss();
        }

        @Override
        public void dismiss() {
            // Ending the flow first reports completion and unloads this state, then
            // enableComponents lifts the tint and re-enables the toolbar.
            presenter.setState(null);
            presenter.enableComponents(presenter.toolbarElements);
        }
    }
}
