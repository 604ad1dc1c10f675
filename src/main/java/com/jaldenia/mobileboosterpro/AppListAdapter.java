/*
 * List adapter that shows installed applications one per row, with label, package name, icon, APK
 * file size and version name, and that opens management actions for the app in each row. getView
 * reuses or inflates a row, fills it from the ApplicationInfo at that position, and attaches two
 * click handlers. Clicking the row opens a dialog with open, details, store, uninstall and close
 * buttons, while the clear-cache button goes straight to the system's app details screen. The
 * PackageManager taken from the context in the constructor serves every label, icon, version and
 * launch-intent lookup, and formatSize turns a byte count into a one-decimal string with a binary
 * unit.
 */
package com.jaldenia.mobileboosterpro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {
	/**
	 * Holds only the version of the row that getView is filling; it is shared across rows, so each
	 * call overwrites it before use.
	 */
	String appVersion;
	private Context context;
	/**
	 * The same list handed to ArrayAdapter; getCount, getItem and getView read this field
	 * directly, and a null list makes the adapter report no rows.
	 */
	private List<ApplicationInfo> apps = null;

	private PackageManager packageManager;

	public AppListAdapter(Context _context, int resourceId,
			List<ApplicationInfo> _apps) {
		super(_context, resourceId, _apps);
		this.context = _context;
		this.apps = _apps;
		this.packageManager = _context.getPackageManager();

	}

	/**
	 * Picks the largest unit the size reaches, scanning from TB down to B, and divides by it: 1536
	 * bytes first meets 1024 and gives "1.5 KB", and 5000000 bytes meets 1048576 and gives "4.8
	 * MB". A zero or negative size never reaches a divider, so the preset "0.0 B" is returned.
	 */
	public static String formatSize(long originalSize) {
		long UNIT = 1024;
		long[] dividers = new long[] { UNIT * UNIT * UNIT * UNIT, // Terabyte
				UNIT * UNIT * UNIT, // Gigabyte
				UNIT * UNIT, // Megabyte
				UNIT, // Kilobyte
				1 // Byte
		};
		String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
		String stringSize = null;
		if (originalSize < 1) {
			stringSize = "0.0 B";
		}
		for (int i = 0, length = dividers.length; i < length; i++) {
			long divider = dividers[i];
			if (originalSize >= divider) {
				stringSize = formatValue(originalSize, divider, units[i]);
				break;
			}
		}

		return stringSize;
	}

	private static String formatValue(long value, long divider, String unit) {
		double result = divider > 1 ? (double) value / (double) divider
				: (double) value;
		// A divider of 1 leaves the value unchanged, so 512 bytes prints as "512.0 B";
		// String.format uses the default locale, so the decimal separator can be a comma.
		return String.format("%.1f %s", result, unit);
	}

	@Override
	public int getCount() {
		return ((null != apps) ? apps.size() : 0);
	}

	@Override
	public ApplicationInfo getItem(int position) {
		return ((null != apps) ? apps.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is a row this adapter built earlier; reusing it avoids a new inflation, and
		// each text, icon and listener below is set again for the current app.
		View view = convertView;
		if (view == null) {
			try {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.snippet_list_row, null);
			} catch (Exception e) {
			}
		}

		final ApplicationInfo app = apps.get(position);
		// The size shown is the length of the app's APK file at publicSourceDir, not its data or
		// cache; File.length returns 0 when the file can't be read, which formats as "0.0 B".
		File file = new File(app.publicSourceDir);
		long size = file.length();

		if (null != app) {

			try {
				final LinearLayout rowLayout = (LinearLayout) view
						.findViewById(R.id.linearLayout2);
				TextView appName = (TextView) view
						.findViewById(R.id.app_name);
				TextView packageName = (TextView) view
						.findViewById(R.id.app_paackage);
				ImageView iconView = (ImageView) view
						.findViewById(R.id.app_icon);
				Button btnClearCache = (Button) view
						.findViewById(R.id.btnClearCache);
				TextView appSize = (TextView) view
						.findViewById(R.id.app_size);

				// get version of each app; empty when the lookup fails
				appVersion = "";
				try {
					appVersion = packageManager.getPackageInfo(app.packageName,
							0).versionName;

				} catch (PackageManager.NameNotFoundException e) {

				}

				appName.setText(app.loadLabel(packageManager));
				packageName.setText(app.packageName);
				iconView.setImageDrawable(app.loadIcon(packageManager));
				// Example: a 5000000-byte APK at version 2.1 shows "4.8 MB | 2.1".
				appSize.setText(formatSize(size) + " | " + appVersion);

				// Every getView call installs fresh listeners that capture this call's final app,
				// so on a recycled row a click acts on the app shown now, not the app the row held
				// before.
				rowLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new Dialog is built from custom_dialog on every row click, and each of
						// its buttons acts on this row's package.
						final Dialog dialog = new Dialog(context);
						dialog.setContentView(R.layout.custom_dialog);
						dialog.setTitle(context.getString(R.string.appManager));
						TextView textMessage = (TextView) dialog
								.findViewById(R.id.textTitle);
						Button btnOpen = (Button) dialog
								.findViewById(R.id.btnOpen);
						Button btnAppDetails = (Button) dialog
								.findViewById(R.id.btnDetails);
						Button btnPlayStore = (Button) dialog
								.findViewById(R.id.btnPlayStore);
						Button btnUninstall = (Button) dialog
								.findViewById(R.id.btnUninstall);
						Button btnExit = (Button) dialog
								.findViewById(R.id.btnExit);

						textMessage.setText(app.loadLabel(packageManager));
						btnOpen.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = packageManager
										.getLaunchIntentForPackage(app.packageName);
								// An app without a launchable activity has no launch intent; in
								// that case the dialog stays open and a toast reports the failure.
								if (intent != null) {
									context.startActivity(intent);
									dialog.dismiss();
								} else {
									Toast.makeText(context,
											"Error in opening the app",
											Toast.LENGTH_SHORT).show();
								}

							}
						});

						btnAppDetails
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The details screen for this one package is tried first;
										// if no activity handles it, the general
										// manage-applications list opens instead, and the dialog
										// is dismissed in both cases.
										try {
											Intent intent = new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											intent.setData(Uri
													.parse("package:"
															+ app.packageName));
											context.startActivity(intent);
											dialog.dismiss();
										} catch (ActivityNotFoundException e) {
											Intent intent = new Intent(
													Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
											context.startActivity(intent);
											dialog.dismiss();

										}
									}
								});

						btnPlayStore.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Uri uriUrl = Uri
										.parse("market://details?id="
												+ app.packageName);
								Intent launchBrowser = new Intent(
										Intent.ACTION_VIEW, uriUrl);
								// The dialog is dismissed before the launch, so it closes even
								// when the web fallback ends up being used.
								dialog.dismiss();
								try {
									context.startActivity(launchBrowser);

								} catch (ActivityNotFoundException e) {
									context.startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id="
													+ app.packageName)));
								}

							}
						});

						btnUninstall.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// ACTION_DELETE with a package: URI hands removal to the system's
								// uninstall confirmation; the dialog closes as soon as that is
								// started, without waiting for the result.
								Uri packageUri = Uri.fromParts("package",
										app.packageName, null);
								Intent uninstallIntent = new Intent(
										Intent.ACTION_DELETE, packageUri);
								context.startActivity(uninstallIntent);
								dialog.dismiss();
							}
						});
						btnExit.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();
							}
						});

						dialog.show();
					}
				});

				// Opens the same details screen, with the same manage-applications fallback, as
				// the dialog's Details button, but straight from the row and with no dialog to
				// dismiss.
				btnClearCache.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:"
									+ app.packageName));
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Intent intent = new Intent(
									Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
							context.startActivity(intent);

						}
					}
				});

			} catch (NullPointerException | IllegalStateException
					| SecurityException e) {
				// A failure while filling the row is only logged, and the partly filled view is
				// still returned below.
				Log.e("exception", e + "");
			} catch (RuntimeException e) {
				Log.e("exception", e + "");
			} catch (Exception e) {
				Log.e("exception", e + "");
			}catch (Throwable t) {
				Log.e("exception", t + "");
				t.printStackTrace();
			}

		}
		return view;
	}
}
