/*
 * Shows the launchable apps in a list, lets a button ask the system to free cache storage, and
 * sends icon and menu taps to other screens. onCreate wires the views and starts a ProgressTicker
 * thread, which cycles app labels through scanningText by posting to the shared handler. Each
 * onResume runs LoadAppsTask, which filters the installed apps off the main thread and hands the
 * result to CacheListAdapter. The packageManager field is set at the end of onCreate and is then
 * used by the task, freeStorage and list clicks. installedApps keeps the adapter's order, so a
 * click position maps to the right app. Moves to this app's other screens also finish this one.
 */
package com.jaldenia.mobileboosterpro;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.content.pm.IPackageDataObserver;

/**
 * Lists launchable apps and asks the package manager to free cache storage on button press.
 * onResume loads the app list, again on each return to the screen.
 */
public class CacheActivity extends ListActivity {
	private ImageView appIcon,settingsIcon,likeIcon,whatsappIcon;
	private TextView boostedRamText;

	Button rateButton, laterButton, deleteCacheButton;
	/**
	 * Written both by AppLabelUpdater and by the text posted from filterLaunchable, always on the
	 * main thread.
	 */
	TextView scanningText;
	/**
	 * Created on the first freeStorage call and reused for every later press.
	 */
	private StorageObserver storageObserver;



	// Index of the app whose label is shown while scanning
	int progress = 0;
	/**
	 * Created with the activity on the main thread, so runnables posted from the ticker thread or
	 * the background task run on the main thread.
	 */
	Handler handler = new Handler();





	/**
	 * Each findItem must find its id in menu_main, since setIcon is called on the result without a
	 * null check.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.menu_main, menu);

		MenuItem report = menu.findItem(R.id.action_report);
		report.setIcon(R.drawable.report_5);

		MenuItem setting = menu
				.findItem(R.id.menu_settings);
		setting.setIcon(R.drawable.settings_icon_3);

		MenuItem rate = menu
				.findItem(R.id.action_rateapp);
		rate.setIcon(R.drawable.star_3);

		MenuItem whatsapp = menu
				.findItem(R.id.action_whatsapp);
		whatsapp.setIcon(R.drawable.ws);

		MenuItem facebook = menu
				.findItem(R.id.action_fb);
		facebook.setIcon(R.drawable.fo_logo);


		return true;
	}
	/**
	 * Calls the hidden PackageManager.freeStorageAndNotify(long, IPackageDataObserver) through
	 * reflection. A failed lookup or call is printed and returns false, so the caller does not
	 * report success.
	 */
	boolean freeStorage() {
		// The same observer object is passed on every request.
		if (this.storageObserver == null) {
			this.storageObserver = new StorageObserver();
		}
		try {
			// Hidden API, looked up by reflection
			Method method = packageManager.getClass().getMethod(
					"freeStorageAndNotify", new Class[] { Long.TYPE,
							IPackageDataObserver.class });
			// Long.MAX_VALUE asks for the largest possible amount of space. A true result only
			// means the call returned without an exception; the observer's completion callback is
			// not read.
			try {
				method.invoke(packageManager, new Object[] { Long.MAX_VALUE, this.storageObserver });
				return true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Reached only after one of the exceptions above was caught and printed.
		return false;
	}

	/**
	 * Uses its own PackageManager from the application context because the packageManager field is
	 * not yet set when onCreate calls this. The label list comes from getInstalledApplications,
	 * but the tick count is the getInstalledPackages size minus 5. For example, 120 packages give
	 * a total of 115, so indices 0 to 114 are shown. The thread is started and the method returns
	 * at once.
	 */
	public void startScan() {

		try {

			PackageManager pkMgr = getApplicationContext()
					.getPackageManager();
			List<ApplicationInfo> apps = pkMgr
					.getInstalledApplications(PackageManager.GET_META_DATA);

			int installedTotal = pkMgr.getInstalledPackages(
					PackageManager.GET_META_DATA).size() - 5;
			// The thread is not kept; it ends only when progress reaches installedTotal.
			Thread thread = new Thread(new ProgressTicker(this, installedTotal, apps, pkMgr));
			thread.start();
		} catch (NullPointerException | IllegalStateException | SecurityException  e) {
			Log.e("exception",e+"");
		}catch (RuntimeException e){
			Log.e("exception",e+"");
		}catch (Exception e) {
			Log.e("exception",e+"");
		} catch (Throwable t) {
			Log.e("exception", "" + t);
			t.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// Every finish() call on this activity plays the slide-right transition. The listeners'
		// CacheActivity.super.finish() calls go straight to ListActivity.finish and skip it.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity and closes this screen instead of returning to whatever was
		// below it.
		openActivity(MainActivity.class);
		super.finish();
	}



	/**
	 * onPreExecute shows a progress dialog on the main thread, doInBackground fills installedApps
	 * and appAdapter, and onPostExecute installs the adapter and closes the dialog. If the
	 * background step throws, both fields keep their earlier values, which are null on the first
	 * run.
	 */
	private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// packageManager is already set here because onCreate assigns it before the first
				// onResume starts this task.
				installedApps = filterLaunchable(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
				appAdapter = new CacheListAdapter(
						CacheActivity.this, R.layout.snippet_cache_row,
						installedApps);
			} catch (Exception e) {
				Log.e("exception", e + "");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The adapter is set before dismiss. If onPreExecute failed, progressDialog is
				// null, and the NullPointerException from dismiss is logged below after the list
				// has already been set.
				setListAdapter(appAdapter);
				progressDialog.dismiss();
			} catch (IllegalArgumentException illegalArgumentException) {
			} catch (NullPointerException | IllegalStateException | SecurityException  e) {
				Log.e("exception",e+"");
			}catch (RuntimeException e){
				Log.e("exception",e+"");
			}catch (Exception e) {
				Log.e("exception",e+"");
			} catch (Throwable t) {
				Log.e("exception", "" + t);
				t.printStackTrace();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			try {
				// Shown on the main thread before the background work starts, and closed in
				// onPostExecute.
				progressDialog = ProgressDialog.show(
						CacheActivity.this, null,
						getString(R.string.loadingApps));
				super.onPreExecute();
			} catch (Exception ignored) {
			}
		}
	}

	private PackageManager packageManager = null;
	/**
	 * The same list object is given to the adapter, so list positions index it directly. It is
	 * replaced on each resume.
	 */
	private List<ApplicationInfo> installedApps = null;
	private CacheListAdapter appAdapter = null;

	/**
	 * Keeps only apps with a launch intent, so every row can be opened. An exception for one
	 * package drops just that package. The status text is posted to read completed as filtering starts.
	 */
	private List<ApplicationInfo> filterLaunchable(List<ApplicationInfo> apps) {
		// This method runs on the task's background thread, so the view update is posted to the
		// main thread. It is posted before the loop, so the text can change before filtering has
		// finished.
		handler.post(new Runnable() {
			public void run() { scanningText.setText("Scanning: Completed"); }
		});
		List<ApplicationInfo> result = new ArrayList<>();

		for (ApplicationInfo info : apps) {
			try {
				// A null launch intent means the package has no launcher entry, so it is left out
				// of the list.
				if (packageManager.getLaunchIntentForPackage(info.packageName) != null)
					result.add(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_cache);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		} catch (NullPointerException | IllegalStateException | SecurityException  e) {
			Log.e("exception",e+"");
		}catch (RuntimeException e){
			Log.e("exception",e+"");
		}catch (Exception e) {
			Log.e("exception",e+"");
		} catch (Throwable t) {
			Log.e("exception", "" + t);
			t.printStackTrace();
		}

		deleteCacheButton = (Button) findViewById(R.id.btnDeleteCache);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		likeIcon = (ImageView) findViewById(R.id.like_icon);
		settingsIcon = (ImageView) findViewById(R.id.settings_icon);
		whatsappIcon = (ImageView) findViewById(R.id.whatsapp_icon);
		scanningText = (TextView) findViewById(R.id.txtScanningVal);

		// openActivity already calls this class's finish(). The second call goes to
		// ListActivity.finish directly.
		appIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(MainActivity.class);
				CacheActivity.super.finish();
			}
		});

		likeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionHelper.rateApp(CacheActivity.this);
			}
		});

		settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ActivityOptions.makeCustomAnimation needs API 16, which is the first level above
				// ICE_CREAM_SANDWICH_MR1 (15). Older devices open ReportActivity without the
				// custom animation.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {

						Intent intent = new Intent(CacheActivity.this, ReportActivity.class);
						Bundle animationBundle =
								ActivityOptions.makeCustomAnimation(CacheActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle();
						startActivity(intent, animationBundle);
						CacheActivity.super.finish();

					}catch (Exception e){
						Log.e("exception",""+e);
					}


				} else {
					Intent intent = new Intent(CacheActivity.this, ReportActivity.class);
					startActivity(intent);
					CacheActivity.super.finish();
				}

			}
		});


		whatsappIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionHelper.shareOnWhatsApp(CacheActivity.this);
			}
		});

		deleteCacheButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The dialog appears right after the request is issued, saying whether it could be
				// made. It does not wait for StorageObserver.
				final boolean requested = freeStorage();
				// A new dialog is built on each press, and boostedRamText, rateButton and
				// laterButton are reassigned to its views each time.
				final Dialog dialog = new Dialog(CacheActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.boosted_cache);
				// set the custom dialog components - text, image and button
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // set transparent background
				boostedRamText = (TextView) dialog.findViewById(R.id.textBoostedRam);
				rateButton = (Button) dialog.findViewById(R.id.btnrate5);
				laterButton = (Button) dialog.findViewById(R.id.btnlater);
				// For example, if the reflective lookup throws NoSuchMethodException, requested is
				// false and the failure text is shown.
				boostedRamText.setText(requested ? "Cache Deleted Sucessfully!" : "Cache could not be deleted");
				rateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActionHelper.rateApp(CacheActivity.this);
						dialog.dismiss();
					}
				});

				laterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// Show app labels while scanning
		startScan();

		// Must stay in onCreate because onResume's LoadAppsTask, freeStorage and onListItemClick
		// all use this field. startScan fetches its own manager, so this assignment can come after
		// it.
		packageManager = getPackageManager();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The position indexes installedApps directly because the adapter was built on that same
		// list.
		ApplicationInfo app = installedApps.get(position);

		try {
			Intent intent = packageManager
					.getLaunchIntentForPackage(app.packageName);

			// An app with no launch intent is skipped without any message. Launch failures are
			// shown as a toast with the exception's message.
			if (null != intent) {
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not handled here fall through to the superclass call at the end.
		switch (item.getItemId()) {
			case R.id.action_rateapp: {
				ActionHelper.rateApp(this);
				return true;
			}
			case R.id.action_report: {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {

						Intent intent = new Intent(this, ReportActivity.class);
						Bundle animationBundle =
								ActivityOptions.makeCustomAnimation(CacheActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle();
						startActivity(intent, animationBundle);
						CacheActivity.super.finish();

					}catch (Exception e){
						Log.e("exception",""+e);
					}


				} else {
					Intent intent = new Intent(CacheActivity.this, ReportActivity.class);
					startActivity(intent);
					CacheActivity.super.finish();
				}
				return true;
			}

			case R.id.action_fb: {
				ActionHelper.openFacebookPage(this);
				return true;
			}
			case R.id.action_whatsapp: {
				ActionHelper.shareOnWhatsApp(CacheActivity.this);
				return true;
			}
			case R.id.menu_exit: {


				// Both buttons share exitListener, which tells them apart by the button code.
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
						this);
				builder.setMessage(getString(R.string.exitSure));
				builder.setPositiveButton(getString(R.string.btnOk), exitListener);
				builder.setNegativeButton(getString(R.string.btnCancel), exitListener);
				builder.show();
				return true;
			}

			case R.id.menu_language: {
				try {
					// Same API 16 check as the other screens. The outer try logs anything thrown
					// outside the inner one.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						try {

							Intent intent = new Intent(this, LocaleActivity.class);
							Bundle animationBundle =
									ActivityOptions.makeCustomAnimation(CacheActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle();
							startActivity(intent, animationBundle);
							CacheActivity.super.finish();

						}catch (Exception e){
							Log.e("exception",""+e);
						}


					} else {
						Intent intent = new Intent(this, LocaleActivity.class);
						startActivity(intent);
						CacheActivity.super.finish();
					}
				} catch (NullPointerException | IllegalStateException | SecurityException  e) {
					Log.e("exception",e+"");
				}catch (RuntimeException e){
					Log.e("exception",e+"");
				}catch (Exception e) {
					Log.e("exception",e+"");
				} catch (Throwable t) {
					Log.e("exception", "" + t);
					t.printStackTrace();
				}
				return true;
			}
			case R.id.menu_report: {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {

						Intent intent = new Intent(this, ReportActivity.class);
						Bundle animationBundle =
								ActivityOptions.makeCustomAnimation(CacheActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle();
						startActivity(intent, animationBundle);
						CacheActivity.super.finish();

					}catch (Exception e){
						Log.e("exception",""+e);
					}


				} else {
					Intent intent = new Intent(CacheActivity.this, ReportActivity.class);
					startActivity(intent);
					CacheActivity.super.finish();
				}
				return true;
			}
			case R.id.menu_settings: {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {

						Intent intent = new Intent(this, OptionActivity.class);
						Bundle animationBundle =
								ActivityOptions.makeCustomAnimation(CacheActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle();
						startActivity(intent, animationBundle);
						CacheActivity.super.finish();

					}catch (Exception e){
						Log.e("exception",""+e);
					}


				} else {
					Intent intent = new Intent(CacheActivity.this, OptionActivity.class);
					startActivity(intent);
					CacheActivity.super.finish();
				}
				return true;
			}

			case R.id.menu_about: {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {

						Intent intent = new Intent(this, AboutActivity.class);
						Bundle animationBundle =
								ActivityOptions.makeCustomAnimation(CacheActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle();
						startActivity(intent, animationBundle);
						CacheActivity.super.finish();

					}catch (Exception e){
						Log.e("exception",""+e);
					}


				} else {
					// openActivity finishes this activity with the slide-right transition, and the
					// following call finishes it again through ListActivity.
					openActivity(AboutActivity.class);
					CacheActivity.super.finish();
				}
				return true;
			}



		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The positive button shows a thank-you toast and finishes only this activity. The negative
	 * button just cancels the dialog. Any other button code does nothing.
	 */
	android.content.DialogInterface.OnClickListener exitListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Toast.makeText(CacheActivity.this,
							getString(R.string.thanksExit),
							Toast.LENGTH_SHORT).show();
					finish();

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.cancel();

					break;
			}
		}
	};

	/**
	 * Needed only because the hidden method's signature takes an IPackageDataObserver. Its
	 * completion callback is empty, so no result reaches the screen.
	 */
	private class StorageObserver extends IPackageDataObserver.Stub {
		private StorageObserver() {
		}

		@Override
		public void onRemoveCompleted(String path, boolean succeeded) {
		}
	}

	/**
	 * Opens the given screen with an explicit intent and then closes this one with the slide-right
	 * transition.
	 */
	private void openActivity(Class<?> calledActivity) {
		Intent intent = new Intent();
		intent.setClass(this,calledActivity);
		startActivity(intent);
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Loads the app list on every resume, including the first one right after creation, so
		// a return from the app manager's actions shows the apps as they are now.
		new LoadAppsTask().execute();
	}

}
