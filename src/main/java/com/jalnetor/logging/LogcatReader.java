/*
 * Runs logcat with time-stamped output on a background thread and hands each line to the
 * subclass's onLogLine. start clears the stopped flag and launches the reader thread; stop sets
 * the flag and destroys the running process, ending the blocking read. clear runs a separate
 * logcat -c. The fields are volatile because stop runs on a different thread from the reader.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class LogcatReader implements Lifecycle {

	private volatile Process process;

	private volatile boolean stopped;

	/**
	 * Puts logcat first, then the arguments in order; for example ("-v", "time") runs logcat -v
	 * time.
	 */
	private Process runLogcat(String... args) throws IOException {
		List<String> list = new ArrayList<String>();

		list.add("logcat");
		for (String x : args) {
			list.add(x);
		}

		return Runtime.getRuntime().exec(list.toArray(new String[0]));
	}

	static void readLogcat(LogcatReader it) {
		it.readLines();
	}

	private void readLines() {
		Process p = null;
		BufferedReader br = null;
		try {
			p = runLogcat("-v", "time");
			// Published before the stopped check, so a stop arriving after this line can destroy
			// the process; if stop already ran, the reader returns here and finally destroys it.
			process = p;
			if (stopped) {
				return;
			}

			br = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line;
			while ((line = br.readLine()) != null) {
				onLogLine(line);
			}
		} catch (IOException e) {
			Track.it(e);
		} finally {
			if (p != null) {
				p.destroy();
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Track.it(e);
				}
			}
		}
	}

	@Override
	public void clear() {
		try {
			runLogcat("-c");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void start() {
		stopped = false;
		ThreadUtils.startThreadFor(getClass(), new Runnable() {

			@Override
			public void run() {
				readLogcat(LogcatReader.this);
			}
		});
	}

	@Override
	public void stop() {
		stopped = true;
		if (process == null) {
			return;
		}
		process.destroy();
		process = null;
	}

	protected abstract void onLogLine(String line);

}
