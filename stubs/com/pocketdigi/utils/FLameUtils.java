package com.pocketdigi.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Replacement for the LAME wrapper the project names here (a JNI library, not served by any
 * registry). Encodes raw PCM (16-bit signed little-endian, as AudioRecord writes it) into MP3
 * with jump3r (de.sciss:jump3r, a pure-Java port of LAME).
 */
public class FLameUtils {

	private final int numChannels;
	private final int sampleRate;
	private final int bitRate;

	/**
	 * @param numChannels 1 for mono, 2 for interleaved stereo
	 * @param sampleRate samples per second of the PCM input
	 * @param bitRate MP3 bit rate in kbit/s
	 */
	public FLameUtils(int numChannels, int sampleRate, int bitRate) {
		this.numChannels = numChannels;
		this.sampleRate = sampleRate;
		this.bitRate = bitRate;
	}

	/**
	 * Encodes the PCM file rawFile into the MP3 file mp3File.
	 *
	 * @return true once the whole file is written, false on any I/O error
	 */
	public boolean raw2mp3(String rawFile, String mp3File) {
		AudioFormat format = new AudioFormat(sampleRate, 16, numChannels, true, false);
		LameEncoder encoder = new LameEncoder(format, bitRate,
				numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO,
				LameEncoder.QUALITY_MIDDLE, false);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(rawFile));
			out = new BufferedOutputStream(new FileOutputStream(mp3File));
			byte[] pcm = new byte[encoder.getPCMBufferSize()];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			int read;
			while ((read = readFully(in, pcm)) > 0) {
				int encoded = encoder.encodeBuffer(pcm, 0, read, mp3);
				out.write(mp3, 0, encoded);
			}
			int encoded = encoder.encodeFinish(mp3);
			out.write(mp3, 0, encoded);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			encoder.close();
			close(in);
			close(out);
		}
	}

	/** Fills the buffer unless the stream ends first; returns the bytes read. */
	private static int readFully(InputStream in, byte[] buf) throws IOException {
		int total = 0;
		while (total < buf.length) {
			int n = in.read(buf, total, buf.length - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
