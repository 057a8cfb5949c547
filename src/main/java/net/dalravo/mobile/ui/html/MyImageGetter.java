package net.dalravo.mobile.ui.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.LogHelper;

/**
 * Supplies the pictures of an HTML page shown in a TextView. Each picture is kept in
 * external storage/&lt;package&gt;/&lt;md5 of url&gt;.&lt;text after the url's last dot&gt;, the
 * file PageContentFragment opens when a picture is tapped. A cached picture is shown at once; any
 * other is downloaded in the background and the TextView is laid out again when it arrives, so
 * the spans already set on the text stay. Pictures wider than screenWidth are scaled down to it.
 */
public class MyImageGetter implements Html.ImageGetter {

	private static final String TAG = "MyImageGetter";
	/**
	 * Two threads shared by every instance, so at most two pictures download at once across all
	 * pages.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Context context;
	private final TextView textView;
	private final int screenWidth;
	/**
	 * Posts to the main thread, the only thread that may touch the TextView.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param screenWidth widest a picture may be shown, in pixels
	 * @param html the page; the pictures are asked for while it is parsed
	 */
	public MyImageGetter(Context context, TextView textView, int screenWidth, String html) {
		this.context = context;
		this.textView = textView;
		this.screenWidth = screenWidth;
	}

	@Override
	public Drawable getDrawable(final String source) {
		// Returned at once with 0 x 0 bounds. setInner later gives it the real size.
		final UrlDrawable drawable = new UrlDrawable();
		final File file = cacheFile(source);
		// A cached file that fails to decode falls through and is fetched again.
		if (file.exists()) {
			Drawable cached = load(file);
			if (cached != null) {
				drawable.setInner(cached);
				return drawable;
			}
		}
		// Only http and https sources are fetched. Any other source stays an empty picture.
		if (source.startsWith("http://") || source.startsWith("https://")) {
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					if (!download(source, file)) {
						return;
					}
					final Drawable loaded = load(file);
					if (loaded == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Set the picture before the relayout, or the text is measured with
							// the old 0 x 0 bounds.
							drawable.setInner(loaded);
							// Setting the same text lays it out again with the new picture size.
							textView.setText(textView.getText());
						}
					});
				}
			});
		}
		return drawable;
	}

	private File cacheFile(String url) {
		String[] parts = url.split("\\.");
		String ext = parts[parts.length - 1];
		return new File(Environment.getExternalStorageDirectory().toString() + "/"
				+ context.getPackageName() + "/" + Common.md5(url) + "." + ext);
	}

	private Drawable load(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Scales down keeping the aspect ratio, for example 1600 x 900 on a 1080-wide screen gives
		// 1080 x 607 (900*1080/1600 = 607.5, truncated). Height must be worked out before width is
		// replaced. A screenWidth of 0 or less leaves the size alone.
		if (width > screenWidth && screenWidth > 0) {
			height = height * screenWidth / width;
			width = screenWidth;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// Only the bounds shrink. The bitmap keeps its full size and is scaled when drawn.
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	private boolean download(String url, File file) {
		File dir = file.getParentFile();
		// If the folder cannot be made, opening the output throws and the download returns false.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// Written to a .part file and renamed only after a full read, so a broken download never
		// sits under the cached name for getDrawable to load.
		File part = new File(file.getPath() + ".part");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s between reads. A stall raises an IOException, which is
			// handled below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status but 200 is a failure, including a redirect that is not followed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogHelper.e(TAG, "download " + url + ": HTTP " + connection.getResponseCode());
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(file);
		} catch (IOException e) {
			LogHelper.e(TAG, "download " + url + ": " + e);
			part.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Stands in the text for a picture until it is loaded; empty (0 x 0) until then.
	 */
	private static class UrlDrawable extends Drawable {

		private Drawable inner;

		/**
		 * Takes the inner picture's bounds so the text reserves the right space.
		 */
		void setInner(Drawable inner) {
			this.inner = inner;
			setBounds(inner.getBounds());
		}

		@Override
		public void draw(Canvas canvas) {
			if (inner != null) {
				inner.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
			if (inner != null) {
				inner.setAlpha(alpha);
			}
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			if (inner != null) {
				inner.setColorFilter(colorFilter);
			}
		}

		@Override
		public int getOpacity() {
			// Translucent, because the content is unknown and empty until loaded.
			return PixelFormat.TRANSLUCENT;
		}
	}

}
