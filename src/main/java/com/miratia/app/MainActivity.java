/*
 * Shows the main layout, makes sure the RMSDK component is initialized through ReaderApp, and
 * copies the bundled test.jpg asset into the app's external files directory, logging any I/O
 * failure.
 */
package com.miratia.app;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvavia.miratia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ImageView view = (ImageView) findViewById(R.id.image_test);

		ReaderApp.get(this).initializeRMSDK();
		try (InputStream in = getAssets().open("test.jpg");
				OutputStream out = new FileOutputStream(new File(getExternalFilesDir(null), "test.jpg"))) {
			byte[] buffer = new byte[4096];
			int n = 0;
			// read returns -1 at end of stream, and only the n bytes actually read are written, so
			// a partly filled last buffer copies correctly.
			while (-1 != (n = in.read(buffer))) {
				out.write(buffer, 0, n);
			}

			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
