/*
 * Shows an Office 365 dialog that, as soon as it is created, asks the OneDrive API whether the
 * user is already authorised, and shows a logout button if so. The OneDrive button calls the login
 * endpoint: an OK response opens OneDriveActivity, and a login-required response launches
 * MicrosoftLoginActivity for a result, which is handled in onActivityResult. The network component
 * and a CompositeDisposable are set up in onAttach, and the composite is disposed in onDetach,
 * which cancels the request subscriptions made while the fragment was attached. A static weak
 * reference to the last activity stands in whenever getActivity() returns null.
 */
package com.miratia.app.onedrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentActivity;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.responses.OneDriveLoginResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import timber.log.Timber;

public class MicrosoftDialogFragment extends AppCompatDialogFragment
{
	private AppCompatImageButton o365LogoutBtn;
	private AppCompatImageButton oneDriveBtn;
	private ProgressBar o365CheckAuthProgress;
	private NetworkComponent2 networkComponent;
	private CompositeDisposable compositeDisposable;
	private TextView mErrorMsg;

	//
	// Last known activity, used when getActivity() returns null.
	//
	private static WeakReference<FragmentActivity> sActivity;
	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one has
	 * to stay.
	 */
	public MicrosoftDialogFragment(){

	}

	public static MicrosoftDialogFragment newInstance()
	{
		Bundle args = new Bundle();
		MicrosoftDialogFragment dialog = new MicrosoftDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		//
		// Clean up
		//
		compositeDisposable.dispose();
		Field childFragmentManager = null;

		try {
			// This looks up a field named mChildFragmentManager declared on this class and sets it
			// to null on this instance. If the lookup or the write fails, the exception is ignored
			// and detach completes normally.
			childFragmentManager = MicrosoftDialogFragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException ignored) {
		} catch (
				IllegalAccessException ignored) {
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		networkComponent = ReaderApp.get(context).getNetworkComponent();
		// A fresh composite is made on each attach, because the previous one was disposed in
		// onDetach, and a disposed CompositeDisposable immediately disposes anything added to it.
		compositeDisposable = new CompositeDisposable();
	}

	@Override
	public AppCompatDialog onCreateDialog(Bundle savedInstanceState)
	{
		//
		// Falls back to the last known activity when the fragment has none.
		//
		try
		{
			FragmentActivity activity = getActivity();

			if (activity == null) activity = sActivity.get();

			if (activity != null)
			{
				// The activity is remembered so that a later onCreateDialog or onActivityResult
				// can reach it when getActivity() is null. Because the reference is weak, it does
				// not keep a finished activity alive.
				sActivity = new WeakReference<>(activity);

				AlertDialog.Builder msftBuilder = new AlertDialog.Builder(getContext());

				View msftView = activity.getLayoutInflater().inflate(R.layout.fragment_msft_dialog, null);
				mErrorMsg = msftView.findViewById(R.id.one_drive_dialog_error_msg);
				mErrorMsg.setVisibility(View.GONE);

				o365LogoutBtn = msftView.findViewById(R.id.o365_logout_btn);
				o365LogoutBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						oneDriveLogout();
					}
				});

				o365CheckAuthProgress = msftView.findViewById(R.id.check_auth_request_spinner);

				oneDriveBtn = msftView.findViewById(R.id.one_drive_btn);
				oneDriveBtn.setVisibility(View.VISIBLE);

				oneDriveBtn.setOnClickListener(e -> oneDriveLogin());
				msftBuilder.setView(msftView);
				msftBuilder.setTitle("Microsoft Office 365");
				o365LogoutBtn.setVisibility(View.GONE);
				// This is the starting state while checkAuth runs, with the spinner shown and
				// logout hidden; checkAuth changes both when the API answers.
				o365CheckAuthProgress.setVisibility(View.VISIBLE);
				checkAuth();

				return msftBuilder.create();
			}
			else
			{
				Timber.e("Activity was null!");
			}
		}
		catch (Exception e)
		{
			Timber.e(e, "MicrosoftDialogFragment.onCreateDialog exception:");
		}

		// This line is reached when no activity was available or when building the dialog threw;
		// both cases were logged above.
		return null;
	}

	private void checkAuth()
	{
		// The check runs on the io scheduler, and the views are updated on the main thread. Any
		// success value shows the logout button, any error hides it, and the spinner is hidden
		// either way.
		Disposable d =
				networkComponent.getOneDriveAPI()
						.checkauth()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(e -> {
							o365CheckAuthProgress.setVisibility(View.GONE);
							o365LogoutBtn.setVisibility(View.VISIBLE);
						}, e -> {
							o365CheckAuthProgress.setVisibility(View.GONE);
							o365LogoutBtn.setVisibility(View.GONE);
						});
		
		compositeDisposable.add(d);
	}

	private void oneDriveLogout()
	{
		// This drops the server-side authorisation. On completion the logout button is hidden and
		// the dialog closes; on error only a log entry is written and the dialog stays open.
		Disposable d =
				networkComponent.getOneDriveAPI()
								.dropauth()
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(() -> {
											o365LogoutBtn.setVisibility(View.GONE);

											dismiss();
										}, t -> Timber.e(t, "OneDrive logout failed"));

		
		compositeDisposable.add(d);
	}

	private void oneDriveLogin()
	{
		Disposable d = networkComponent.getOneDriveAPI()
		                .login()
		                .subscribeOn(Schedulers.io())
		                .observeOn(AndroidSchedulers.mainThread())
		                .subscribe(e -> {
			                // OK opens the OneDrive browser and closes the dialog, and
			                // SESSION_ERROR only logs. LOGIN_REQUIRED starts the web login from
			                // this fragment, so its result returns to this fragment's
			                // onActivityResult. Any other response does nothing.
			                if ( e.equals(OneDriveLoginResponse.OK) ) {
				                o365LogoutBtn.setVisibility(View.VISIBLE);
				                Intent intent = new Intent(getContext(), OneDriveActivity.class);
				                getContext().startActivity(intent);
				                dismiss();
			                } else if (  e == OneDriveLoginResponse.SESSION_ERROR ) {
				                Timber.d("Server is expiring ebookreader session, so should we get a new ebookreader sid?");
			                } else if ( e == OneDriveLoginResponse.LOGIN_REQUIRED ) {
								// NO_HISTORY keeps the login screen out of the back stack.
								Intent intent = new Intent(getContext(), MicrosoftLoginActivity.class);
								intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
								startActivityForResult(intent, MicrosoftLoginActivity.MSFT_REQUEST_CODE);
			                }
		                }, t -> Timber.e(t, "OneDrive login failed"));
		compositeDisposable.add(d);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both checks are needed, since RESULT_OK alone could belong to another request.
		// MicrosoftLoginActivity also returns RESULT_OK on failure, with IS_AUTH_OK false, so a
		// failed login passes this check but fails isAuthed below and leaves the dialog open.
		boolean isAuthOK = resultCode == Activity.RESULT_OK && requestCode == MicrosoftLoginActivity.MSFT_REQUEST_CODE;

		if ( isAuthOK ){

			boolean isAuthed = data.getBooleanExtra(MicrosoftLoginActivity.IS_AUTH_OK, false);
			FragmentActivity activity = getActivity();

			if(activity == null) {
				activity = sActivity.get();
			}

			if (activity != null && isAdded() && isAuthed ){
				o365LogoutBtn.setVisibility(View.VISIBLE);
				Intent onedriveIntent = new Intent(activity, OneDriveActivity.class);
				activity.startActivity(onedriveIntent);
				dismiss();
			}
		} else {
			// Any other result, such as RESULT_CANCELED when the user backs out of or navigates up
			// from the login screen, closes the dialog.
			super.onActivityResult(requestCode, resultCode, data);
			dismiss();
		}
	}
}
