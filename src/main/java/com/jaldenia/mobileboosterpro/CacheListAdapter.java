/*
 * List adapter that shows each application's label, icon and cache size, where the size arrives
 * asynchronously from a hidden PackageManager method. getView reuses or inflates a row, fills
 * label and icon at once, clears the size and tags the size view with the package name. It then
 * starts the reflective size query, whose callback writes the text on the main thread only if the
 * tag still matches. Clicking a row opens the same app-management dialog as the installed-apps
 * list, and formatSize renders a byte count with two decimals and a binary unit.
 */
package com.jaldenia.mobileboosterpro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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

import java.util.List;

import android.content.pm.IPackageStatsObserver;

public class CacheListAdapter extends ArrayAdapter<ApplicationInfo> {

	private Context context;
	/**
	 * Read directly by getCount, getItem and getView; a null list makes the adapter report no
	 * rows.
	 */
	private List<ApplicationInfo> apps = null;

	private PackageManager packageManager;

	public CacheListAdapter(Context _context, int resourceId,
			List<ApplicationInfo> _apps) {
		super(_context, resourceId, _apps);
		this.context = _context;
		this.apps = _apps;
		this.packageManager = _context.getPackageManager();

	}

	// convert size to readable format
	public static String formatSize(long originalSize) {
		// Sizes below 1 return early as "0.00 B"; otherwise the first divider from TB downward
		// that the size reaches is used, so 1536 gives "1.50 KB", 5000000 gives "4.77 MB" and 1023
		// gives "1023.00 B".
		long UNIT = 1024;
		long[] dividers = new long[] { UNIT * UNIT * UNIT * UNIT, // Terabyte
				UNIT * UNIT * UNIT, // Gigabyte
				UNIT * UNIT, // Megabyte
				UNIT, // Kilobyte
				1 // Byte
		};
		String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
		if (originalSize < 1) {
			// By default size is "0.00 B"
			return "0.00 B";
		}
		String stringSize = null;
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
		// A divider of 1 leaves the value unchanged, so 512 bytes formats as "512.00 B"; the
		// default locale decides the decimal separator.
		double result = divider > 1 ? (double) value / (double) divider
				: (double) value;
		return String.format("%.2f %s", result, unit);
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
		View view = convertView;
		// A recycled row is reused as it is, and its name, icon, size text, tag and click listener
		// are all set again below for the current app.
		if (view == null) {
			try {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.snippet_cache_row, null);
			} catch (Exception e) {
			}
		}

		final ApplicationInfo app = apps.get(position);

		if (null != app) {

			try {
				final LinearLayout rowLayout = (LinearLayout) view
						.findViewById(R.id.linearLayout2);
				TextView appName = (TextView) view
						.findViewById(R.id.app_cache_name);
				ImageView iconView = (ImageView) view
						.findViewById(R.id.app_cache_icon);
				final TextView appSize = (TextView) view
						.findViewById(R.id.app_cache_size);

				appName.setText(app.loadLabel(packageManager));
				iconView.setImageDrawable(app.loadIcon(packageManager));
				// A recycled row drops the size of the app it showed before.
				appSize.setText("");
				// The tag must be set before the query starts, because the callback reads it to
				// decide whether its result still belongs in this row.
				appSize.setTag(app.packageName);

				// query the cache size through the hidden PackageManager method
				try {
					// getPackageSizeInfo is not in the public PackageManager API, so it is found
					// by reflection with a (String, IPackageStatsObserver) signature. If it is
					// absent or differs, the exception is caught below and the size text stays
					// empty.
					java.lang.reflect.Method getPackageSizeInfo = packageManager
							.getClass().getMethod("getPackageSizeInfo",
									String.class, IPackageStatsObserver.class);

					// The size arrives later through the observer, on a binder thread, not as a
					// return value. It is set on the UI thread, and only while the row still shows
					// this app.
					getPackageSizeInfo.invoke(packageManager, app.packageName,
							new IPackageStatsObserver.Stub() {

								@Override
								public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
									// cacheSize is formatted on the binder thread, and only the
									// finished string is posted to the main thread; an empty cache
									// shows as "0.00 B".
									final String size = formatSize(packageStats.cacheSize);
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											// Example: a row tagged for package A is rebound to
											// package B before A's result comes back; the tag now
											// equals B, so A's size is dropped and B's own
											// callback sets the text.
											if (app.packageName.equals(appSize.getTag())) appSize.setText(size);
										}
									});
								}
							});

				} catch (Exception e) {
					// Any reflection failure lands here, including an exception thrown inside the
					// hidden method, which arrives wrapped in InvocationTargetException; the size
					// text then stays empty.
					e.printStackTrace();

				}

				// The listener captures this call's final app, so a recycled row opens the dialog
				// for the app it shows now.
				rowLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final Dialog dialog = new Dialog(context);
						dialog.setContentView(R.layout.custom_dialog);
						// The title is a fixed literal padded with leading tabs, not a string
						// resource.
						dialog.setTitle("\t\t\t\t\t\t App Manager");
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
								// Without a launch intent the dialog stays open and a toast
								// reports the failure.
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
								// ACTION_DELETE with a package: URI starts the system's uninstall
								// confirmation; the dialog closes right away, without waiting for
								// the result.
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

			} catch (NullPointerException | IllegalStateException
					| SecurityException e) {
				// A failure while filling the row is only logged, and the partly filled view is
				// still returned below.
				Log.e("exception", e + "");
			} catch (RuntimeException e) {
				Log.e("exception", e + "");
			} catch (Exception e) {
				Log.e("exception", e + "");
			} catch (Throwable t) {
				Log.e("exception", t + "");
				t.printStackTrace();
			}

		}
		return view;
	}
}
