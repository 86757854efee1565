/*
 * Shows one library onboarding step as a non-cancelable floating dialog with a title, a message
 * and up to two buttons, placed by a gravity and an x/y offset that the caller chooses. A factory
 * stores the string resource ids and the placement in the fragment arguments. onCreateView binds
 * the views through ButterKnife and fills them from those arguments, and onStart positions the
 * window. Next and Dismiss report to the hosting LibraryActivity's onboarding presenter and then
 * close the dialog, so the presenter picks the following step.
 */
package com.miratia.app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;
import com.miratia.app.library.LibraryActivity;

public class OnBoardingLibraryPopupDialog extends DialogFragment {

    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String NEXT = "NEXT";
    private static final String DISMISS = "DISMISS";
    private static final String POSITION_Y = "POSITION_Y";
    private static final String POSITION_X = "POSITION_X";
    private static final String GRAVITY = "GRAVITY";
    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.message)
    AppCompatTextView message;
    @BindView(R.id.next)
    MaterialButton nextButton;
    @BindView(R.id.dismiss)
    MaterialButton dismissButton;

    /**
     * Values go into the arguments Bundle rather than into fields, so they survive the fragment
     * being recreated.
     */
    public static OnBoardingLibraryPopupDialog newInstance(int positionX, int positionY, int gravity, @StringRes int title, @StringRes int message, @StringRes int nextText, @StringRes int dismissText) {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, title);
        arguments.putInt(MESSAGE, message);
        arguments.putInt(NEXT, nextText);
        arguments.putInt(DISMISS, dismissText);
        arguments.putInt(GRAVITY, gravity);
        arguments.putInt(POSITION_X, positionX);
        arguments.putInt(POSITION_Y, positionY);
        OnBoardingLibraryPopupDialog dialog = new OnBoardingLibraryPopupDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Leaves DISMISS out, which hides the dismiss button in onCreateView.
     */
    public static OnBoardingLibraryPopupDialog newInstance(int positionX, int positionY, int gravity, @StringRes int title, @StringRes int message, @StringRes int nextText) {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, title);
        arguments.putInt(MESSAGE, message);
        arguments.putInt(NEXT, nextText);
        arguments.putInt(GRAVITY, gravity);
        arguments.putInt(POSITION_X, positionX);
        arguments.putInt(POSITION_Y, positionY);
        OnBoardingLibraryPopupDialog dialog = new OnBoardingLibraryPopupDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_onboarding, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            title.setText(getArguments().getInt(TITLE));
            message.setText(getArguments().getInt(MESSAGE));
            nextButton.setText(getArguments().getInt(NEXT));
            // This is guarded because getInt returns 0 for a missing key, and 0 is not a string
            // resource.
            if (getArguments().containsKey(DISMISS)) {
                dismissButton.setText(getArguments().getInt(DISMISS));
            }
            // Visibility follows whether a key is present, not its value. Both factories put NEXT,
            // while DISMISS exists only after the seven-argument factory.
            nextButton.setVisibility(getArguments().containsKey(NEXT) ? View.VISIBLE : View.GONE);
            dismissButton.setVisibility(getArguments().containsKey(DISMISS) ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * Assumes a LibraryActivity host; with any other host the cast throws ClassCastException. The
     * presenter is told before the dialog closes itself.
     */
    @OnClick(R.id.next)
    public void onNextOnboarding(View view) {
        ((LibraryActivity) getActivity()).getLibraryOnBoardingPresenter().next();
        dismiss();
    }

    @OnClick(R.id.dismiss)
    public void onDismiss(View view) {
        ((LibraryActivity) getActivity()).getLibraryOnBoardingPresenter().dismiss();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // A dim amount of 0 leaves the content behind at full brightness even though
            // FLAG_DIM_BEHIND is set.
            windowParams.dimAmount = 0.0f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // x and y are offsets from the edges that the gravity picks. With TOP|START, x 40 and
            // y 200 place the dialog 40 px from the start edge and 200 px below the top.
            window.setGravity(getArguments().getInt(GRAVITY));
            windowParams.y = getArguments().getInt(POSITION_Y);
            windowParams.x = getArguments().getInt(POSITION_X);
            window.setAttributes(windowParams);
            // Back presses and outside touches cannot close it, so the user leaves only through a
            // button that informs the presenter.
            getDialog().setCancelable(false);
        }
    }

}
