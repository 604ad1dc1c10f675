/*
 * Shows a rating prompt as an untitled window with a transparent background, sized to part of the
 * screen. Each of its three buttons closes it. One rates the app, one only closes, and one opens a
 * Play Store page for a fixed package.
 */
package com.jaldenia.mobileboosterpro;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class LikeApp extends Activity {
	Button laterButton, rateButton, neverButton;
	/**
	 * Every close, including each button's, plays the slide-right transition.
	 */
	@Override
	public void finish() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			// The no-title feature must be requested before setContentView adds content, or the
			// window rejects it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.like_app);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // set
			// transparent
			// background

		} catch (OutOfMemoryError | NullPointerException | IllegalStateException | SecurityException  e) {
			Log.e("exception",e+"");
		}catch (RuntimeException e){
			Log.e("exception",e+"");
		}catch (Exception e) {
			Log.e("exception",e+"");
		} catch (Throwable t) {
			Log.e("exception", "" + t);
			t.printStackTrace();
		}

		neverButton = (Button) findViewById(R.id.btnnever);
		rateButton = (Button) findViewById(R.id.btnrate5);
		laterButton = (Button) findViewById(R.id.btnlater);

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionHelper.rateApp(LikeApp.this);
				finish();
			}
		});

		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		neverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
									// Opens the store page for the package id given here, not for
									// this app's own package.
									ActionHelper.openPlayStoreApp(LikeApp.this,"com.jaldenia.optimizerpro");
									finish();
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The window takes 90% of the display width and 55% of its height, cut down to whole
		// pixels. For example, a 1080×1920 display gives a 972×1056 window.
		getWindow().setLayout((int) (width * .9), (int) (height * .55));

	}

}
