package net.dalravo.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time formatting for lists and chats, picture thumbnails, and cache clean-up.
 * <p>
 * Server times come as "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss" or with a 'T' before the
 * time; the String helpers below accept all three, and a date without a time.
 */
public class Util {

	/** Date only, for example 2015-03-08. */
	public static final SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
	/** Dashed date and time, for example 2015-03-08 09:05:00. */
	public static final SimpleDateFormat mDateFormat5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** Slashed date and time, for example 2015/03/08 09:05:00. */
	public static final SimpleDateFormat mDateFormat6 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/** Compact send time, for example 20150308090500. */
	public static final SimpleDateFormat mDateFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");
	/** Day of the attendance paging cursor, for example 2015-03-08. */
	public static final SimpleDateFormat mDateFormat11 = new SimpleDateFormat("yyyy-MM-dd");
	/** Two-digit month, for example 03. */
	public static final SimpleDateFormat MonthFormat = new SimpleDateFormat("MM");
	/** Four-digit year, for example 2015. */
	public static final SimpleDateFormat YeraFormat = new SimpleDateFormat("yyyy");

	/** Root of the external storage, without a trailing separator. */
	public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Long arithmetic keeps 30 * DAY (2,592,000,000 ms) from overflowing int.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Reads a server time; null when the text is empty or not a date.
	 */
	private static Date parseTime(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		// Normalises both separators, so "2015/03/08T09:05:00" becomes "2015-03-08 09:05:00" and
		// one set of patterns covers every server form.
		String t = time.trim().replace('T', ' ').replace('/', '-');
		try {
			// Longest pattern first: parse ignores trailing text, so "yyyy-MM-dd" would accept a
			// full time and drop it. Parsing is lenient, so month 13 rolls into the next year.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t);
		} catch (ParseException e) {
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t);
		} catch (ParseException e) {
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(t);
		} catch (ParseException e) {
		}
		return null;
	}

	/**
	 * A new SimpleDateFormat per call, since an instance holds parse state and can't be shared
	 * across threads.
	 */
	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Compares the year too, so 31 December and 1 January of the next year never count as the
		// same day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** The current time in the given pattern, for example "MM月dd日 HH时mm分". */
	public static String getFormatDate(String pattern) {
		return format(pattern, new Date());
	}

	/** Day of a file's time, used to group videos, for example 2015-03-08. */
	public static String getTimeFormat(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/** Milliseconds since 1970 of a server time, 0 when it cannot be read. */
	public static long getLongTime(String time) {
		Date date = parseTime(time);
		return date == null ? 0 : date.getTime();
	}

	/** A server time as a Date, null when it cannot be read. */
	public static Date getIntimeDate(String time) {
		return parseTime(time);
	}

	/** A message's send time as "yyyy-MM-dd HH:mm:ss", "" for none. */
	public static String getCreateTime(Date date) {
		if (date == null) {
			return "";
		}
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	/** The day of a server time, at midnight; null when it cannot be read. */
	public static Date getMonthDate(String time) {
		Date date = parseTime(time);
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Midnight in the device's time zone.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** Hour and minute of a server time, for example 08:30; other text is returned as it is. */
	public static String getHourMinTime(String time) {
		Date date = parseTime(time);
		return date == null ? time : format("HH:mm", date);
	}

	/** A notice's send time, for example 2015-03-08 09:05; other text is returned as it is. */
	public static String getNoticeSendTime(String time) {
		Date date = parseTime(time);
		return date == null ? time : format("yyyy-MM-dd HH:mm", date);
	}

	/** The date of a service package's validity, for example 2015-03-08. */
	public static String getordertime(String time) {
		Date date = parseTime(time);
		return date == null ? time : format("yyyy-MM-dd", date);
	}

	/** The time an order was paid, for example 2015-03-08 09:05. */
	public static String getordertime1(String time) {
		Date date = parseTime(time);
		return date == null ? time : format("yyyy-MM-dd HH:mm", date);
	}

	/** The date an album was last changed, for example 2015-03-08. */
	public static String getPhotoAlbumUpdateTime(String time) {
		Date date = parseTime(time);
		return date == null ? time : format("yyyy-MM-dd", date);
	}

	/**
	 * Chat style: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" earlier this year and
	 * "yyyy-MM-dd HH:mm" before that. Text that is not a time is returned as it is.
	 */
	public static String getChatTime(String time, Context context) {
		Date date = parseTime(time);
		if (date == null) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (sameDay(now, then)) {
			return format("HH:mm", date);
		}
		Calendar yesterday = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls the year, so on 1 January this gives 31 December of last
		// year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(yesterday, then)) {
			return "昨天 " + format("HH:mm", date);
		}
		// A future time in this year also lands here.
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd HH:mm", date);
	}

	/** Time shown on a chat message, in the same style as getChatTime. */
	public static String getMessageTime(String time, Context context) {
		return getChatTime(time, context);
	}

	/** Time shown on a subject row, in the same style as getChatTime. */
	public static String getPageSubjectTime(String time, Context context) {
		return getChatTime(time, context);
	}

	/** Time shown on a page row, in the same style as getTimeAgoYuer. */
	public static String getTimeAgoWeixin(String time, Context context) {
		Date date = parseTime(time);
		if (date == null) {
			return time;
		}
		return getTimeAgoYuer(date.getTime(), context);
	}

	/**
	 * How long ago a time in milliseconds was: "刚刚" under a minute (or in the future),
	 * "N分钟前" under an hour, "N小时前" under a day, "N天前" under 30 days, else the date.
	 */
	public static String getTimeAgoYuer(long time, Context context) {
		// Integer division truncates: 119 seconds gives "1分钟前" and 47 hours gives "1天前".
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return format("yyyy-MM-dd", new Date(time));
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteCacheFile(File file) {
		// A folder's children go first, since File.delete fails on a folder that is not empty.
		// listFiles is null on an I/O error. Failed deletes are ignored.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteCacheFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Decodes the picture at path scaled to the given size. Without crop the whole picture is
	 * fitted inside width x height, keeping its shape, and a smaller picture is not enlarged;
	 * with crop it fills width x height and the overflow is cut off evenly on both sides. Returns
	 * null when the file cannot be decoded.
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// On an undecodable file, the bounds-only pass leaves outWidth and outHeight at -1.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int srcW = options.outWidth;
		int srcH = options.outHeight;
		// Parameters come as height, then width. For 4000x3000 into 400x400: without crop, scale
		// is 0.1 (400x300 result); with crop, it is about 0.133 (533x400, cut to 400x400 from x =
		// 66).
		double scaleX = (double) width / srcW;
		double scaleY = (double) height / srcH;
		double scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
		if (!crop && scale > 1) {
			scale = 1;
		}

		// Decode at the largest power-of-two reduction that still leaves enough pixels.
		int sample = 1;
		// Doubles sample only while the decoded size stays at or above the target. So 0.1 gives 8
		// (500x375 decoded) and 0.133 gives 4 (1000x750), and the later step only shrinks.
		while (scale * sample * 2 <= 1) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			return null;
		}

		// At least 1, because createScaledBitmap rejects a zero size that an extreme aspect ratio
		// could round to.
		int scaledW = Math.max(1, (int) Math.round(srcW * scale));
		int scaledH = Math.max(1, (int) Math.round(srcH * scale));
		Bitmap scaled = decoded;
		// Compares the actual decoded size, since the decoder may not honour inSampleSize exactly.
		if (decoded.getWidth() != scaledW || decoded.getHeight() != scaledH) {
			scaled = Bitmap.createScaledBitmap(decoded, scaledW, scaledH, true);
			// createScaledBitmap and createBitmap may return the source itself; recycle only a
			// distinct bitmap.
			if (scaled != decoded) {
				decoded.recycle();
			}
		}
		// With crop, scale is the larger ratio, so one side already fits and only the other is
		// cut.
		if (!crop || (scaledW <= width && scaledH <= height)) {
			return scaled;
		}
		int cropW = Math.min(width, scaledW);
		int cropH = Math.min(height, scaledH);
		Bitmap cropped = Bitmap.createBitmap(scaled, (scaledW - cropW) / 2, (scaledH - cropH) / 2,
				cropW, cropH);
		if (cropped != scaled) {
			scaled.recycle();
		}
		return cropped;
	}

}
