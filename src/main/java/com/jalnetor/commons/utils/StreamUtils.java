/*
 * Byte and text I/O helpers over java.io: they read whole files or streams into memory, write
 * bytes or text to files, move and copy files and directory trees, and append to a file from a
 * stream. Plain copies go through copyStream. Progress-aware or interruptible copies go through
 * copyStreamWithProgress. Both wrap the streams as NIO channels for ChannelTools. A method that
 * opens a stream only to use it closes that stream in finally. Methods that return a stream leave
 * closing to the caller, and streams passed in are never closed here.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.ChannelTools;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.List;

public class StreamUtils {

	public static ByteArrayOutputStream newByteArrayStream() {
		return new ByteArrayOutputStream();
	}

	/**
	 * Sizes the array from file.length(), so the length must fit in an int. readFully fills the
	 * array exactly and throws EOFException if fewer bytes arrive.
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		FileInputStream temp = new FileInputStream(file);
		try {
			byte[] r = new byte[(int) file.length()];
			new DataInputStream(temp).readFully(r);
			return r;
		} finally {
			temp.close();
		}
	}

	/**
	 * read may return fewer bytes than asked for, so this loops until length bytes are in. At end
	 * of stream it stops early and the rest stays zero: length 10 on a 6-byte stream gives 6 data
	 * bytes followed by 4 zeros. The stream is not closed.
	 */
	public static byte[] readBytes(InputStream is, int length) throws IOException {
		byte[] r = new byte[length];
		int off = 0;
		while (off < length) {
			int n = is.read(r, off, length - off);
			if (n == -1)
				break;
			off += n;
		}
		return r;
	}

	public static String readFileText(File file) throws IOException {
		return readFileTextWithCharset(file, Constants.DEFAULT_CHARSET);
	}

	public static String readFileTextWithCharset(File file, Charset charset) throws IOException {
		FileInputStream temp = new FileInputStream(file);
		try {
			byte[] r = new byte[(int) file.length()];
			new DataInputStream(temp).readFully(r);
			return new String(r, charset);
		} finally {
			temp.close();
		}
	}

	/**
	 * Charset.forName throws for an unknown or illegal charset name before anything is read.
	 */
	public static String readStreamText(InputStream is, String charset) throws IOException {
		return readStreamTextWithCharset(is, Charset.forName(charset));
	}

	/**
	 * Reads 4096-byte chunks until read returns -1, then decodes all bytes at once. This way a
	 * multi-byte character split across two chunks still decodes correctly. is is not closed.
	 */
	public static String readStreamTextWithCharset(InputStream is, Charset charset) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		for (;;) {
			int read = is.read(bytes);
			if (read == -1)
				return new String(buffer.toByteArray(), charset);
			buffer.write(bytes, 0, read);
		}
	}

	public static byte[] readPathBytes(String path) throws IOException {
		return readFileBytes(Utils.toFile(path));
	}

	/**
	 * Lines are decoded with the platform default charset and passed to the callback without their
	 * line terminators. The reader is not closed, so is stays the caller's.
	 */
	public static void forEachLine(InputStream is, StringCallback callback) throws IOException {
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		while ((line = br.readLine()) != null) {
			callback.onString(line);
		}
	}

	/**
	 * An existing target is deleted first. If the rename then fails, the target is already gone
	 * and the source is unchanged. File.delete and renameTo only return false, so each failure is
	 * turned into an IOException here.
	 */
	public static void moveFile(File from, File to) throws IOException {
		if (to.exists()) {
			boolean del = to.delete();
			if (!del) {
				throw new IOException(String.format("Can't delete '%s'", to.getPath()));
			}
		}

		boolean renamed = from.renameTo(to);
		if (!renamed) {
			throw new IOException(String.format("Can't move '%s' to '%s'", from.getPath(), to.getPath()));
		}
	}

	/**
	 * Collects the writer's output in memory, then decodes it with charsetName. An unknown charset
	 * name throws UnsupportedEncodingException.
	 */
	public static String writeToString(StreamWriter writer, String charsetName) throws Exception {
		ByteArrayOutputStream temp = StreamUtils.newByteArrayStream();
		writer.writeTo(temp);
		temp.flush();
		return new String(temp.toByteArray(), charsetName);
	}

	public static void writeBytesToFile(byte[] bytes, File file) throws IOException {
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		try {
			copyStreamToFile(stream, file);
		} finally {
			stream.close();
		}
	}

	public static void writeBytesToPath(byte[] bytes, String path) throws IOException {
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		try {
			writeStreamToPath(stream, path);
		} finally {
			stream.close();
		}
	}

	/**
	 * FileOutputStream creates the file or truncates it, and the text is written as UTF-8.
	 */
	public static void writeStringToFile(String string, File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			writeUtf8(string, fos);
		} finally {
			fos.close();
		}
	}

	public static void writeUtf8(String string, OutputStream os) throws IOException {
		os.write(string.getBytes("utf-8"));
	}

	public static void copyStreamToFile(InputStream is, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			copyStream(is, os);
		} finally {
			os.close();
		}
	}

	/**
	 * Works like copyStreamToFile but copies through copyStreamWithProgress. os is closed even
	 * when the copy stops with PausedException, and the bytes written so far stay in the file.
	 */
	public static void copyStreamToFileWithProgress(InputStream is, File file, OnCopyProgress progress,
			BreakFlag breakFlag) throws IOException, PausedException {
		OutputStream os = new FileOutputStream(file);
		try {
			copyStreamWithProgress(is, os, progress, breakFlag);
		} finally {
			os.close();
		}
	}

	public static void writeStreamToPath(InputStream is, String fileName) throws IOException {
		OutputStream os = new FileOutputStream(fileName);
		try {
			copyStream(is, os);
		} finally {
			os.close();
		}
	}

	public static OutputStream openAppendStream(File file) throws FileNotFoundException {
		// The true argument opens the file in append mode, so existing content is kept and writes
		// go to the end.
		return new BufferedOutputStream(new FileOutputStream(file, true));
	}

	public static InputStream openBufferedInput(File file) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(file));
	}

	public static OutputStream openBufferedOutput(File file) throws FileNotFoundException {
		return new BufferedOutputStream(new FileOutputStream(file));
	}

	/**
	 * The nested try blocks close out before in, and in is still closed if opening dst throws.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		FileInputStream in = new FileInputStream(src);
		try {
			FileOutputStream out = new FileOutputStream(dst);
			try {
				copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void copyFileToStream(File src, OutputStream stream) throws IOException {
		InputStream is = openBufferedFileInput(src);
		try {
			copyStream(is, stream);
		} finally {
			is.close();
		}
	}

	public static void copyFileToStreamCancellable(File src, OutputStream stream, BreakFlag readingFlag)
			throws IOException {
		InputStream is = openBufferedFileInput(src);
		try {
			// The empty progress listener means only readingFlag can affect the copy.
			copyStreamWithProgress(is, stream, Listeners.EMPTY_COPY_PROGRESS, readingFlag);
		} finally {
			is.close();
		}
	}

	public static void copyStreamToNewFile(InputStream is, File dst) throws IOException {
		OutputStream os = new FileOutputStream(dst);
		try {
			copyStream(is, os);
		} finally {
			os.close();
		}
	}

	/**
	 * Skips as many input bytes as dst already holds, then appends the rest of the stream to dst.
	 * For example, a 1000-byte dst and a 1500-byte stream give 1000 bytes skipped and 500
	 * appended. If the stream holds fewer than 1000 bytes, nothing is appended.
	 */
	public static void appendStreamToFile(InputStream is, File dst, OnCopyProgress progress, BreakFlag paused)
			throws IOException, PausedException {
		long remaining = dst.length();
		while (remaining > 0) {
			long skipped = is.skip(remaining);
			// skip may return 0 before the end of the stream, so one byte is read to tell a stall
			// from the end of the stream.
			if (skipped <= 0) {
				if (is.read() == -1)
					break;
				skipped = 1;
			}
			remaining -= skipped;
		}
		OutputStream os = new FileOutputStream(dst, true);
		try {
			copyStreamWithProgress(is, os, progress, paused);
		} finally {
			os.close();
		}
	}

	/**
	 * Neither stream is closed here; both remain the caller's.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		ReadableByteChannel in = Channels.newChannel(is);
		WritableByteChannel out = Channels.newChannel(os);
		ChannelTools.fastChannelCopy(in, out);
	}

	public static void copyStreamWithProgress(InputStream is, OutputStream os, OnCopyProgress progress,
			BreakFlag readingFlag) throws IOException, PausedException {
		ReadableByteChannel in = Channels.newChannel(is);
		WritableByteChannel out = Channels.newChannel(os);
		ChannelTools.fastChannelCopy(in, out, progress, readingFlag);
	}

	public static void writeTextToFile(String text, File file) throws IOException {
		OutputStream stream = new FileOutputStream(file);
		try {
			writeTextToStream(text, stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * The writer uses the platform default charset and buffers the encoded bytes, so flush is
	 * needed for them to reach stream. The writer is not closed, which leaves stream open.
	 */
	public static void writeTextToStream(String text, OutputStream stream) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(stream);
		writer.write(text);
		writer.flush();
	}

	public static void writeBytesToStream(byte[] bytes, OutputStream stream) throws IOException {
		stream.write(bytes);
	}

	/**
	 * Creates the destination directory and its parents if missing, and requires it to be a
	 * directory. Subdirectories are copied by recursion, and regular files overwrite any existing
	 * file of the same name. The callback receives the source file after each file copy, never for
	 * a directory. breakFlag is checked before each entry at every level, so once it fires the
	 * whole walk stops.
	 */
	public static void copyDirectory(final BreakFlag breakFlag, File from, File to, FileCallback callback)
			throws IOException {
		if (!to.exists()) {
			boolean created = to.mkdirs();
			if (!created) {
				throw new IOException(String.format("Can't create destination directory path. %s",
						to.getAbsolutePath()));
			}
		}

		if (!to.isDirectory()) {
			throw new IOException(String.format("Destination path exists, but it's not a directory. %s",
					to.getAbsolutePath()));
		}

		List<File> files = Utils.listFiles(from);
		for (File file : files) {

			if (breakFlag.fired())
				break;

			File toFile = Utils.childFile(to, file.getName());
			if (file.isDirectory()) {
				copyDirectory(breakFlag, file, toFile, callback);
				continue;
			}

			if (file.isFile()) {
				if (toFile.exists()) {
					// If a directory or other non-file already sits at the target name, this
					// throws instead of overwriting it.
					if (!toFile.isFile()) {
						throw new IOException(String.format("Destination path exists, but it's not a file. %s",
								toFile.getAbsolutePath()));
					}
				}

				StreamUtils.copyFile(file, toFile);
				callback.onFile(file);
			}

		}
	}

	/**
	 * Counts the files first so that progress has a total, then copies. total is a one-element
	 * array because the lambda can only capture effectively final locals, yet it must increment a
	 * counter. With 3 files the listener gets counts 1/3, 2/3 and 3/3.
	 */
	public static void copyDirectoryWithProgress(final BreakFlag breakFlag, File src, File dst,
			OnProgressListener listener) throws IOException {
		long count = countFiles(breakFlag, src);
		final long[] total = new long[1];
		copyDirectory(breakFlag, src, dst, child -> reportProgress(total, listener, count, child));
	}

	/**
	 * Counts regular files only, recursing into subdirectories; a directory adds nothing itself.
	 * If breakFlag fires, the partial count so far is returned.
	 */
	public static long countFiles(final BreakFlag breakFlag, File folder) {
		long r = 0;
		List<File> list = Utils.listFiles(folder);
		for (File file : list) {
			if (breakFlag.fired()) {
				break;
			}

			if (file.isDirectory()) {
				r += countFiles(breakFlag, file);
				continue;
			}

			if (file.isFile()) {
				r++;
			}
		}

		return r;
	}

	private static void reportProgress(long[] total, OnProgressListener listener, long count, File child) {
		total[0]++;
		listener.onProgress(child, total[0], count);
	}

	/**
	 * Returns a new stream whose first read returns -1.
	 */
	public static InputStream emptyStream() {
		return new ByteArrayInputStream(new byte[] {});
	}

	private static InputStream openBufferedFileInput(File file) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(file));
	}

	public static InputStream openFileInput(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}

	public static void renameFile(File src, File dst) throws IOException {
		moveFile(src, dst);
	}

	public static String getFileSeparator() {
		return System.getProperty("file.separator");
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the two paths are compared. The same
	 * path gives "". Appending the separator stops /a/bc from counting as inside /a/b. For
	 * example, dir /data/x and file /data/x/y/z.txt give y/z.txt. A file outside dir throws
	 * RuntimeException, and so does an IOException during canonicalization.
	 */
	public static String getRelativePath(File dir, File file) {
		try {
			String sep = StreamUtils.getFileSeparator();
			String s1 = dir.getCanonicalPath();
			String s2 = file.getCanonicalPath();
			if (Utils.equal(s1, s2)) {
				return "";
			}

			String condition = s1 + sep;
			if (!s2.startsWith(condition)) {
				throw new RuntimeException("Unexepcted. " + s2 + " does not start with " + condition);
			}

			return s2.substring(condition.length());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static InputStream stringToStream(String string) {
		// Encodes with the platform default charset, unlike writeUtf8.
		byte[] bytes = string.getBytes();
		InputStream is = new ByteArrayInputStream(bytes);
		return is;
	}

	public static InputStream bytesToStream(byte[] bytes) {
		InputStream is = new ByteArrayInputStream(bytes);
		return is;
	}

	public static void copy(InputStream is, OutputStream os) throws IOException {
		copyStream(is, os);
	}

	public static void copyToFile(InputStream is, File file) throws IOException {
		copyStreamToFile(is, file);
	}
}
