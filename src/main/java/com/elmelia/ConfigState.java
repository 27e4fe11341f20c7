/*
 * Lazily created process-wide singleton that records whether the config file from AppPaths exists.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

import java.io.File;

public class ConfigState {
	private static volatile ConfigState instance;

	public boolean configExists;
	public boolean configLoaded;
	/**
	 * Set when the loaded configuration unlocks the paid features; false until then.
	 */
	public boolean enabled;

	public static ConfigState getInstance() {
		// Double-checked locking: the volatile field is read once without the lock, and load runs
		// at most once, inside the class lock.
		ConfigState copy = instance;
		if (copy != null) {
			return copy;
		}

		synchronized (ConfigState.class) {
			if (instance == null) {
				instance = load();
			}

			return instance;
		}
	}

	private static com.elmelia.ConfigState load() {
		ConfigState state = new ConfigState();

		// Both flags become true together once the file exists. A missing file or any exception
		// leaves them false, and that state is still returned and cached.
		try {
			File configFile = AppPaths.getConfigFile();
			boolean exists = configFile.exists();
			if (!exists) {
				return state;
			}

			state.configExists = true;

			state.configLoaded = true;
		} catch (Exception e) {
			Track.it(e);
		}

		return state;

	}
}
