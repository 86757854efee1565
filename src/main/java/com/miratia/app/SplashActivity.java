package com.miratia.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.app.account.LoginActivity;
import com.miratia.app.library.LibraryActivity;

/**
 * Splash screen that checks for login state.
 */
public class SplashActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isLoggedIn may restore the account from the account manager as a side effect.
		if (ReaderApp.get(this).isLoggedIn()) {
			openBookshelf();
		} else {
			openLogin();
		}
		// Finished so Back does not return to the splash screen.
		finish();
	}

	/**
	 * Sends the user to the login screen.
	 */
	private void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Forwards the launching intent's data and extras, so a deep link reaches the next screen.
		intent.fillIn(getIntent(), 0);
		startActivity(intent);
	}

	/**
	 * Sends the user to the bookcase
	 */
	private void openBookshelf() {
		Intent intent = new Intent(this, LibraryActivity.class);
		intent.fillIn(getIntent(), 0);
		startActivity(intent);
	}

}
