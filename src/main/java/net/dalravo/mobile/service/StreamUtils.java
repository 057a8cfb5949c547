/*
 * Static helpers: copy moves all the bytes from one stream to another, and closeStream closes a
 * stream quietly.
 */
package net.dalravo.mobile.service;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流复制、关闭工具
 */
public class StreamUtils {

	private static final int BUFFER_SIZE = 2048;

	/**
	 * 把 in 读完写入 out（不关闭两者）
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int count;
		// Writes only count bytes on each pass, because read may fill the 2048-byte buffer only
		// partly; -1 marks the end of input.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	/**
	 * 关闭流，null 或关闭出错时忽略
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
