/*
 * Forwards an incoming intent to another screen and closes itself. onCreate compares
 * getTopActivity's result with NewReaderActivity's class name to choose between that reader and
 * SplashActivity.
 */
package com.miratia.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.app.library.LibraryActivity;
import com.miratia.app.reader.NewReaderActivity;

import java.util.List;

public class DeepLinkingActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String activity = getTopActivity();
		if (activity != null && activity.equals(NewReaderActivity.class.getName())) {
			Intent i = new Intent(this, NewReaderActivity.class);
			// fillIn with flags 0 copies only fields still unset in i, such as data and extras, so
			// the explicit target activity is kept.
			i.fillIn(getIntent(), 0);
			startActivity(i);
		} else {
			Intent i = new Intent(this, SplashActivity.class);
			i.fillIn(getIntent(), 0);
			startActivity(i);
		}
		finish();
	}

	/**
	 * Returns LibraryActivity's class name if it tops any of this app's tasks, else null.
	 */
	private String getTopActivity() {
		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = manager.getAppTasks();
		for (ActivityManager.AppTask task : tasks) {
			ComponentName cn = task.getTaskInfo().topActivity;
			if (cn != null && cn.getClassName().equals(LibraryActivity.class.getName())) {
				return LibraryActivity.class.getName();
			}
		}
		return null;
	}
}
