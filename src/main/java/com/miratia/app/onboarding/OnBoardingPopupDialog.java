/*
 * Shows one reader onboarding step as a non-cancelable dialog pinned to the top-end corner, lined
 * up vertically with an anchor view. The factory reads the anchor's position in the window at
 * creation time and stores it in the fragment arguments together with the string resource ids.
 * onCreateView binds and fills the views, and onStart places the window. The buttons forward to
 * the NewReaderActivity onboarding presenter before closing the dialog.
 */
package com.miratia.app.onboarding;

import android.os.Bundle;
import android.view.Gravity;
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
import com.miratia.app.reader.NewReaderActivity;

public class OnBoardingPopupDialog extends DialogFragment {

    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String NEXT = "NEXT";
    private static final String DISMISS = "DISMISS";
    private static final String POSITION = "POSITION";
    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.message)
    AppCompatTextView message;
    @BindView(R.id.next)
    MaterialButton nextButton;
    @BindView(R.id.dismiss)
    MaterialButton dismissButton;

    /**
     * The anchor's position is read once, here, so later movement of the anchor does not move the
     * dialog.
     */
    public static OnBoardingPopupDialog newInstance(View anchor, @StringRes int title, @StringRes int message, @StringRes int nextText, @StringRes int dismissText) {
        int[] point = new int[2];
        anchor.getLocationInWindow(point);
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, title);
        arguments.putInt(MESSAGE, message);
        arguments.putInt(NEXT, nextText);
        arguments.putInt(DISMISS, dismissText);
        // POSITION is the anchor's window y plus book_margin, truncated to an int. For example, y
        // 400 and a margin of 24.5 px give 424.
        arguments.putInt(POSITION, (int) (point[1] + anchor.getContext().getResources().getDimension(R.dimen.book_margin)));
        OnBoardingPopupDialog dialog = new OnBoardingPopupDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Same as the method above but without DISMISS, which hides the dismiss button in
     * onCreateView.
     */
    public static OnBoardingPopupDialog newInstance(View anchor, @StringRes int title, @StringRes int message, @StringRes int nextText) {
        int[] point = new int[2];
        anchor.getLocationInWindow(point);
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, title);
        arguments.putInt(MESSAGE, message);
        arguments.putInt(NEXT, nextText);

        arguments.putInt(POSITION, (int) (point[1] + anchor.getContext().getResources().getDimension(R.dimen.book_margin)));
        OnBoardingPopupDialog dialog = new OnBoardingPopupDialog();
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
            if (getArguments().containsKey(DISMISS)) {
                dismissButton.setText(getArguments().getInt(DISMISS));
            }
            // Both factories put NEXT, so Next shows for any dialog built by them. Whether Dismiss
            // shows depends on which factory was used.
            nextButton.setVisibility(getArguments().containsKey(NEXT) ? View.VISIBLE : View.GONE);
            dismissButton.setVisibility(getArguments().containsKey(DISMISS) ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * Requires a NewReaderActivity host, otherwise the cast throws. The presenter hears onNext
     * before the dialog dismisses itself.
     */
    @OnClick(R.id.next)
    public void onNextOnboarding(View view) {
        ((NewReaderActivity)getActivity()).getReaderOnBoardingPresenter().onNext();
        dismiss();
    }

    @OnClick(R.id.dismiss)
    public void exitOnBoarding(View view) {
        ((NewReaderActivity)getActivity()).getReaderOnBoardingPresenter().onDismiss();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Gravity is fixed to TOP|END and x is not set here, so the stored POSITION only moves
            // the dialog down from the top.
            window.setGravity(Gravity.TOP | Gravity.END);
            windowParams.y = getArguments().getInt(POSITION);
            window.setAttributes(windowParams);
            // Back presses and outside touches cannot close the dialog without the presenter being
            // told.
            getDialog().setCancelable(false);
        }
    }

}
