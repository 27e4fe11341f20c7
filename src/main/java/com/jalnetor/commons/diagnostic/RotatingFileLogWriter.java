package com.jalnetor.commons.diagnostic;

import com.jalnetor.commons.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to files/logs/<name>.log. When that file passes maxSize bytes it becomes
 * <name>.1.log, older files move up one number, and the file past count is dropped.
 */
public class RotatingFileLogWriter implements FileLog.LogWriter {
	private final String name;
	private final int maxSize;
	private final int count;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public RotatingFileLogWriter(String name, int maxSize, int count) {
		this.name = name;
		this.maxSize = maxSize;
		this.count = count;
	}

	@Override
	public synchronized void write(String tag, String message) {
		append(String.format("%s [%s][%s] %s\n", timeFormat.format(new Date()), Thread.currentThread().getId(), tag, message));
	}

	@Override
	public synchronized void writeError(Throwable e) {
		java.io.StringWriter sw = new java.io.StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		append(String.format("%s [%s][Error] %s\n", timeFormat.format(new Date()), Thread.currentThread().getId(), sw));
	}

	private File folder() {
		File folder = new File(AppUtils.getContext().getFilesDir(), "logs");
		folder.mkdirs();
		return folder;
	}

	private File fileAt(int index) {
		return new File(folder(), index == 0 ? name + ".log" : name + "." + index + ".log");
	}

	private void append(String text) {
		try {
			File file = fileAt(0);
			if (file.length() > maxSize) {
				rotate();
			}
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// A log line that cannot be written is dropped.
		}
	}

	private void rotate() {
		fileAt(count - 1).delete();
		for (int i = count - 2; i >= 0; i--) {
			fileAt(i).renameTo(fileAt(i + 1));
		}
	}
}
