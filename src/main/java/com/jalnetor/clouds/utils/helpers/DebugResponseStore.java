/*
 * A singleton, created on first use, that writes response strings to .htm files in a
 * "cloud-debugger-response" folder under the external files directory given by PathProvider. Each
 * file is named from the local time to the second, so two saves in the same second target the same
 * file name. Write failures are logged, not thrown.
 */
package com.jalnetor.clouds.utils.helpers;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.paths.PathProvider;
import com.jalnetor.commons.utils.FileStreamUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugResponseStore {
	private final String folderName;
	private final SimpleDateFormat dateFormat;

	protected DebugResponseStore() {
		super();
		folderName = "cloud-debugger-response";
		dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
	}

	private File directory;

	/**
	 * The path is resolved once and cached. mkdirs runs on every call, so the folder is recreated
	 * if it was removed between saves.
	 */
	private File getDirectory() {
		if (directory == null) {
			directory = new File(DependencyLocator.locate(PathProvider.class).getExternalFilesDir(), folderName);
		}
		directory.mkdirs();
		return directory;
	}

	private static DebugResponseStore instance;

	public static DebugResponseStore getInstance() {
		if (instance == null)
			instance = new DebugResponseStore();
		return instance;
	}

	private void writeFile(File aResponseFile, String aResponse) {
		Track.me("Dev", "Write file %s. Size: %d", aResponseFile, aResponse.length());
		try {
			FileStreamUtils.writeStringToFile(aResponse, aResponseFile);
		} catch (IOException e) {
			Track.it(e);
		}
	}

	public void saveResponse(String aResponse) {
		String date = dateFormat.format(new Date());
		File responseFile;
		responseFile = new File(getDirectory(), date + "_cloud.htm");
		writeFile(responseFile, aResponse);
	}
}
