package com.miratia.app.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miratia.app.library.LibraryActivity;
import com.solvavia.miratia.R;

/**
 * Library onboarding step for a new user: their books arrive once the purchase email is
 * confirmed. Next goes on to the contact support popup; the FAQs open in the browser.
 */
public class CheckEmailFragment extends DialogFragment {

    public static CheckEmailFragment newInstance() {
        return new CheckEmailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_check_email, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.on_next)
    public void onNext(View view) {
        ((LibraryActivity) getActivity()).getLibraryOnBoardingPresenter().next();
        dismiss();
    }

    @OnClick(R.id.visit_faqs)
    public void visitFAQs(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ebook-reader.example/android"));
        startActivity(intent);
    }
}
