package net.dalravo.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.regex.Pattern;

import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.widget.DialogStyleTwo;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Device, app and file helpers, and the app's folders on the external storage.
 */
public class Utils {

	private static final String TAG = "Utils";

	/** The app's folder on the external storage, with a trailing separator. */
	private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "bhyf" + File.separator;

	/** Photos, videos and sound recordings made for uploads; cleared with the cache. */
	public static String CameraSavePath = APP_DIR + "camera" + File.separator;

	/** Photos taken for footprints, recipes, notices and avatars. */
	public static String Camera_Footprint = APP_DIR + "footprint" + File.separator;

	/** Scratch folder for the avatar being cropped. */
	public static String Camera_Footprint_Temp = Camera_Footprint + "temp" + File.separator;

	/** Saved queues of videos waiting to be uploaded. */
	public static String VideoListPath = APP_DIR + "videolist" + File.separator;

	/**
	 * Eleven digits starting 1 then 3 to 9, for example "13812345678".
	 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * dp to pixels: dp times the display density, rounded. For example 20 dp at density 3 is 60.
	 */
	public static int Dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for positive dp: 1.5 dp at density 1.5 is 2.25,
		// giving 2. Negative dp truncates toward zero instead.
		return (int) (dp * density + 0.5f);
	}

	/** Puts text on the clipboard. */
	public static void copy(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** Downloads and installs the video-watching app (BabyAppDownload). */
	public static void downloadApk(Activity activity) {
		BabyAppDownload.getBabyAppDownload(activity).downloadAndInstall();
	}

	/** On a mobile network: asks before downloadApk, since the download uses mobile data. */
	public static void mobileContent(final Activity activity) {
		askBeforeMobileDownload(activity, new Runnable() {
			@Override
			public void run() {
				downloadApk(activity);
			}
		});
	}

	/**
	 * Downloads the app at url into the public Downloads folder as apkName + ".apk" and opens the
	 * installer when the download has finished.
	 */
	public static void downloadOtherApk(Activity activity, String url, String packageName,
			String apkName) {
		// The application context lets the receiver outlive the activity without holding it.
		final Context appContext = activity.getApplicationContext();
		final DownloadManager downloadManager = (DownloadManager) appContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDescription(apkName);
		request.setVisibleInDownloadsUi(true);
		// Both networks are allowed with no check here; mobileOtherContent asks first on mobile
		// data.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName + ".apk");
		final long downloadId = downloadManager.enqueue(request);
		LogHelper.i(TAG, "downloadOtherApk " + packageName + " id:" + downloadId);

		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so others are ignored
				// and leave the receiver registered.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregistered at its own completion even when the download failed or was
				// cancelled; then nothing is opened.
				appContext.unregisterReceiver(this);
				Cursor cursor = downloadManager.query(new DownloadManager.Query()
						.setFilterById(downloadId));
				try {
					if (cursor != null
							&& cursor.moveToFirst()
							&& cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
						String localUri = cursor.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						// COLUMN_LOCAL_URI is a file: URI; getPath gives the file system path.
						openFile(appContext, new File(Uri.parse(localUri).getPath()));
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/** On a mobile network: asks before downloadOtherApk, since the download uses mobile data. */
	public static void mobileOtherContent(final Activity activity, final String url,
			final String packageName, final String apkName) {
		askBeforeMobileDownload(activity, new Runnable() {
			@Override
			public void run() {
				downloadOtherApk(activity, url, packageName, apkName);
			}
		});
	}

	private static void askBeforeMobileDownload(Activity activity, final Runnable download) {
		DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(activity);
		builder.setMessage("您现在是非wifi状态,是否继续下载?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses before starting the download.
				dialog.dismiss();
				download.run();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** Memory the system has available, in megabytes. */
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Integer megabytes: 1,610,612,736 bytes gives 1536.
		return info.availMem / (1024 * 1024);
	}

	/**
	 * The device's first IPv4 address other than loopback, on whatever network is up; "0.0.0.0"
	 * when it has none.
	 */
	public static String getIp(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			LogHelper.e(TAG, "getIp:" + e);
		}
		return "0.0.0.0";
	}

	/**
	 * Chinese characters as their pinyin without tones, lowercase (ü as v); other characters are
	 * kept. For example "张三a" gives "zhangsana". Used as a sort key for names.
	 */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				LogHelper.e(TAG, "getPingYin:" + e);
			}
			// Characters without pinyin give null and are kept as they are. A character with
			// several readings takes the first.
			if (pinyin != null && pinyin.length > 0) {
				out.append(pinyin[0]);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** The extension of a file name, without the dot: "a/b.jpg" gives "jpg"; "" when none. */
	public static String getPreFix(String path) {
		int dot = path.lastIndexOf('.');
		// A dot before the last '/' is in a folder name: "a.b/c" gives "". Only '/' counts as a
		// separator.
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1);
	}

	/** Drops one trailing separator: "1,2," with "," gives "1,2". */
	public static String getSubString(String str, String separator) {
		// Only one separator is removed: "1,2,," gives "1,2,".
		if (str.endsWith(separator)) {
			return str.substring(0, str.length() - separator.length());
		}
		return str;
	}

	/**
	 * Name of the folder a file is in: "/sdcard/DCIM/Camera/a.jpg" with "/" gives "Camera".
	 */
	public static String spitFilePath(String path, String separator) {
		// Quoted so a separator like "." is literal, not a regex. split drops trailing empty
		// parts, so "/a/b/" gives "a". A path without the separator is returned whole.
		String[] parts = path.split(Pattern.quote(separator));
		if (parts.length < 2) {
			return path;
		}
		return parts[parts.length - 2];
	}

	/** A money amount with two decimals: 10.5 gives "10.50". */
	public static String getTwoNumFaterPoint(double value) {
		// Uses the default locale's decimal separator and rounds half-even.
		return new DecimalFormat("0.00").format(value);
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void hideSofe(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// The decor view supplies a window token when nothing has focus.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Whether an app with this package name is installed. */
	public static boolean isAviliable(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether the text is an 11-digit mainland mobile number starting 13 to 19. */
	public static boolean isMobileNO(String mobile) {
		return MOBILE_NO.matcher(mobile).matches();
	}

	/** Whether the device has a network connection, wifi or mobile. */
	public static boolean isNetworkActive(Context context) {
		return NetworkUtil.getNetworkType(context) != NetworkUtil.NOCONNECTION;
	}

	/** Starts the installed app with this package name at its launcher screen. */
	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			LogHelper.e(TAG, "openApp: no launcher activity in " + packageName);
			return;
		}
		// NEW_TASK lets a non-activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the file with the app that handles its type; an .apk opens the installer. */
	public static void openFile(Context context, File file) {
		FileUtils.openFile(context, file.getPath());
	}

	/** Saves a video's thumbnail to path (PNG for a ".png" name, else JPEG). */
	public static boolean saveVideoThumb(Bitmap bitmap, String path) throws Exception {
		return ImageUtil.saveMyBitmap(path, bitmap);
	}

}
