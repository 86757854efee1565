package com.miratia.app.library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;

import timber.log.Timber;

public class AboutFragment extends DialogFragment
{
	@BindView(R.id.username) AppCompatTextView usernameTextView;
	@BindView(R.id.usernameCaption) AppCompatTextView usernameCaptionTextView;
	private TextView additionalContributions = null;
	private LinearLayout additionalContributionsLayout = null;
	@BindView(R.id.WP_copyright) TextView copyright;

	// Use this factory method to create a new instance of
	// the AboutFragment using the provided parameters.
	public static AboutFragment newInstance(){
		Bundle arguments = new Bundle();
		AboutFragment fragment = new AboutFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_about, container, false);

		// These two views are looked up directly rather than through ButterKnife, so they exist
		// before ButterKnife.bind runs; the listener reads them through the outer fields.
		additionalContributions = view.findViewById(R.id.about_additional_contributions_button);
		additionalContributions.setOnClickListener(new AdditionalContributionsOnClickListener());

		additionalContributionsLayout = view.findViewById(R.id.about_additional_contributions);

		FragmentActivity activity = getActivity();
		PackageManager packageManager = activity.getPackageManager();
		String packageName = activity.getPackageName();

		// getPackageInfo with flags 0 looks up the app's own package; on NameNotFoundException
		// packageInfo stays null and the fallbacks below are shown.
		PackageInfo packageInfo = null;
		try
		{ packageInfo = packageManager.getPackageInfo(packageName, 0); }
		catch (PackageManager.NameNotFoundException nnfe)
		{ Timber.e(nnfe, "Activity not found"); }

		// These fallbacks are shown when the lookup failed, giving build "-1" and version "NOT
		// FOUND".
		int    version = -1;
		String name    = "NOT FOUND";

		if (packageInfo != null)
		{
			version = packageInfo.versionCode;
			name = packageInfo.versionName;
		}

		TextView textView = view.findViewById(R.id.version_name);
		// For versionName "1.4" and versionCode 12 the two views read "<version> 1.4" and
		// "<build>-12", where the prefixes come from string resources.
		StringBuilder sb = new StringBuilder(getString(R.string.version)).append(" ").append(name);
		textView.setText(sb.toString());

		textView = view.findViewById(R.id.build_code_tv);
		sb = new StringBuilder(getString(R.string.build)).append("-").append(version);
		textView.setText(sb.toString());

		getDialog().setCanceledOnTouchOutside(true);

		ButterKnife.bind(this, view);

		usernameTextView.setText(ReaderApp.get(getContext()).getUsername());
		// The username text is always set, but when the user is not logged in both it and its
		// caption are hidden.
		if (!ReaderApp.get(getContext()).isLoggedIn()) {
			usernameTextView.setVisibility(View.GONE);
			usernameCaptionTextView.setVisibility(View.GONE);
		}

		copyright.setText(getString(R.string.about_WP_copyright, "2020"));

		return view;
	}

	@OnClick(R.id.contact_support)
	public void onClickSupport() {
		// ACTION_SENDTO with a mailto URI limits handlers to email apps. With none installed
		// nothing opens and that is logged.
		Uri uri = Uri.parse("mailto:support@helpdesk.example");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Support comments/questions");

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Timber.e(anfe, "No email app found");
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Toggles the extra contributions section: GONE becomes VISIBLE, and any other state,
	 * including INVISIBLE, becomes GONE.
	 */
	private class AdditionalContributionsOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
	    {
			if (additionalContributions != null && additionalContributionsLayout != null)
			{
				if (additionalContributionsLayout.getVisibility() == View.GONE)
				{ additionalContributionsLayout.setVisibility(View.VISIBLE); }
				else
				{ additionalContributionsLayout.setVisibility(View.GONE); }
		    }
	  }
	}

}
