/*
 * Static helpers that an Activity calls to leave the app for outside screens: an about dialog with
 * device and carrier details, a store listing, a Facebook page, a rating page and a WhatsApp
 * share. Each method builds an ACTION_VIEW or ACTION_SEND intent and starts it from the given
 * activity. The store, rating and Facebook paths retry with a web URL when the first target can't
 * be resolved. No state is shared between the methods, so they can be called in any order, and
 * each one ends with the same catch chain that only logs failures of its main path under the tag
 * "exception".
 */
package com.jaldenia.mobileboosterpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ActionHelper {
	/*
	 * Method to show about dialog window
	 */
	public static void showAboutDialog(final Activity activity) {
		try {

			// getSystemService can return null on a device without telephony; the
			// NullPointerException that would then follow is one of the cases caught at the end,
			// so no dialog is shown.
			final TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Activity.TELEPHONY_SERVICE);
			// Get Service Provider and Manufacturer Data
			String operatorName = tm.getNetworkOperatorName();
			// Both the manufacturer and the carrier name are upper-cased before they go into the
			// last lines of the message.
			String manufactureName = Build.MANUFACTURER.toUpperCase();
			String operator = operatorName.toUpperCase();
			new AlertDialog.Builder(activity)
					.setIcon(R.drawable.logo25)
					.setTitle(activity.getString(R.string.app_name))
					.setMessage(
							activity.getString(R.string.magicalApp)
									+ " 1.5.12\n\ncontact@support.example\n"
									+ activity.getString(R.string.copyRight)
									+ "\n\n" + manufactureName + ", "
									+ Build.MODEL + "\n" + "OS: "
									+ Build.VERSION.RELEASE + ", "
									+ operator)

					.setPositiveButton(
							activity.getString(R.string.btnKnowMore),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// The Know More button opens the developer site in whatever
									// app handles ACTION_VIEW for that URL.
									Intent goWeb = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("http://developer.example"));
									// If no browser is installed the failure is only logged, and
									// the dialog is still cancelled on the next line.
									try {
										activity.startActivity(goWeb);

									} catch (ActivityNotFoundException e) {
										Log.e("exception", e + "");
									}
									dialog.cancel();
								}
							})
					.setNegativeButton(activity.getString(R.string.btnThanks),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();

		} catch (SecurityException | NullPointerException e) {

			// Java requires the catch clauses to run from narrow to broad, because a
			// RuntimeException or Exception clause placed first would already cover the subclasses
			// after it; all three branches only log.
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/*
	 * Method to open any given app page on play store
	 */
	public static void openPlayStoreApp(Activity activity, String packageName) {
		try {
			// The market: scheme needs an installed store app; if nothing handles it,
			// ActivityNotFoundException switches to the same listing on the store website.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));

		} catch (android.content.ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
		} catch (SecurityException | NullPointerException e) {

			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/*
	 * Method to open the apps' facebook page, the facebook app may not be installed
	 */
	public static void openFacebookPage(Activity activity) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo("com.facebook.katana", 0);
			// above code will throw an exception
			// if there is no app of
			// this com.facebook.katana package
			if (pInfo.versionCode >= 3002850) { // newer versions of fb app
				Uri uri = Uri.parse("fb://facewebmodal/f?href="
						+ "https://www.facebook.com/exampledeveloper");
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

			} else { // older versions of fb app
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("fb://page/000000000000000"))); // Facebook page ID
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only when the Facebook package isn't installed, so the plain https link lets
			// any browser open the page.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.facebook.com/exampledeveloper"))); // normal
																			// web
																			// url
		} catch (SecurityException | NullPointerException e) {

			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/*
	 * Method to rate our app on play store
	 */
	public static void rateApp(Activity activity) {
		try {
			// The toast is shown before any launch is tried, so it appears even when the store app
			// is missing and the web fallback is used.
			Toast.makeText(activity, activity.getString(R.string.rate),
					Toast.LENGTH_SHORT).show();
			// getPackageName points the link at this app's own listing, unlike openPlayStoreApp,
			// which takes any package name.
			Uri uriUrl = Uri.parse("market://details?id="
					+ activity.getPackageName());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			activity.startActivity(launchBrowser);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ activity.getPackageName())));
		} catch (SecurityException | NullPointerException e) {

			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}

	/**
	 * Shares a fixed promotional text through WhatsApp only: setPackage limits the share to that
	 * one package, so no chooser appears, and if the app is missing startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void shareOnWhatsApp(Activity activity) {

		try {
			Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
			whatsappIntent.setType("text/plain");
			whatsappIntent.setPackage("com.whatsapp");
			whatsappIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Cool Android app "
									+ "\"Mobile Booster Pro\", helps you to improve Android phone performance, "
									+ "clear unwanted apps and back up important ones, free up your phone's and sd card "
									+ "storage, boost memory and enhance phone speed. "
									+ "Click here: https://play.google.com/store/apps/details?id=com.jaldenia.mobileboosterpro");
			activity.startActivity(whatsappIntent);
		} catch (ActivityNotFoundException ex) {

			// Fallback for a missing WhatsApp install: a dialog built from the about_us layout
			// with the WhatsApp icon and title, and no buttons set here.
			LayoutInflater factory = activity.getLayoutInflater();

			final View textEntryView = factory.inflate(R.layout.about_us, null,
					false);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(R.drawable.ws);
			builder.setTitle(R.string.whatsapp_title);
			builder.setView(textEntryView);
			builder.create();
			builder.show();
		} catch (SecurityException | NullPointerException e) {

			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}

	}

}
