package storage.external;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.preference.BrowserPreference;
import com.jalnetor.filebrowser.utils.FileBrowserDefaults;

import java.io.File;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class ExternalStoragePaths {

	/**
	 * Shared by all instances; once scanned is set, the first result is returned, even null.
	 */
	private static Set<String> cachedPaths;
	private static boolean scanned;

	private final String fieldSeparator = " ";
	private final String pathSeparator = "/";

	/**
	 * Lines starting with the tag add their mount point and register "/<last name>" as a suffix.
	 * Other lines are kept only if they end with a suffix already registered. A missing file gives
	 * an empty set.
	 */
	private Set<String> collectMountPaths(String filePath, final String sdCardVoldTag, Set<String> usingNameSubstrings) {
		Set<String> paths;

		paths = AndroidUtils.newHashSet();

		Scanner scanner = null;
		try {
			File file = new File(filePath);

			if (!file.exists())
				return paths;

			// Scan the file for any mounted external storage
			// /proc/mounts contains information about mount points
			// /system/etc/vold.fstab contains information about sdcard partitions
			scanner = new Scanner(file);
			while (scanner.hasNext()) {
				// /proc/mounts format:
				// <device> <mount point> <filesystem type> <flags> <?> <?>
				// Example: /dev/block/vold/179:1 /mnt/sdcard ext fat flags ...
				// Splitting line by the empty spaces
				String[] fields;

				String line = scanner.nextLine();
				// Splits on single spaces, so repeated spaces give empty fields; the empty check
				// below skips those lines.
				fields = line.split(fieldSeparator);

				// a line needs at least the device and the mount point
				if (AndroidUtils.lengthOfObjects(fields) < 2)
					continue;

				// second field represents the mount point; vold.fstab device lines hold a label
				// there and the mount point in the third field
				int mountIndex = "dev_mount".equals(sdCardVoldTag) && line.startsWith(sdCardVoldTag) ? 2 : 1;
				if (AndroidUtils.lengthOfObjects(fields) <= mountIndex)
					continue;
				String mountPoint = fields[mountIndex];

				if (AndroidUtils.isEmptyString(mountPoint))
					continue;

				if (line.startsWith(sdCardVoldTag)) {
					// we only remember the name of a newly added mount point
					if (paths.add(mountPoint)) {
						// remove prefix of path
						mountPoint = new File(mountPoint).getName();
						usingNameSubstrings.add(pathSeparator + mountPoint);
					}
				} else { // dependent path
					final String d = mountPoint;
					for (String m : usingNameSubstrings) {
						if (d.endsWith(m))
							paths.add(d);
					}
				}
			}
		} catch (Exception e) {
			// keep the paths found so far
		} finally {
			if (scanner != null)
				scanner.close();
		}

		return paths;
	}

	public Set<String> getStoragePaths() {
		if (scanned)
			return cachedPaths;

		Set<String> usingNameSubstrings;

		usingNameSubstrings = AndroidUtils.newHashSet();

		// The /proc pass runs first so its suffixes also match dependent lines in vold.fstab; both
		// passes share usingNameSubstrings.
		Set<String> procPaths = collectMountPaths("/proc/mounts", "/dev/block/vold/", usingNameSubstrings);
		Set<String> voldPaths = collectMountPaths("/system/etc/vold.fstab", "dev_mount", usingNameSubstrings);

		Set<String> paths = AndroidUtils.copySet(procPaths);
		paths.addAll(voldPaths);

		// Substring match: any path containing one of these anywhere is dropped.
		List<String> excludes = AndroidUtils.listOfArray("/mnt/asec", "/mnt/obb", "/dev/mapper", "tmpfs");
		Set<String> actual = AndroidUtils.newHashSet();
		candidates:
		for (String path : paths) {

			if (AndroidUtils.isEmptyString(path))
				continue;

			for (String e : excludes) {
				if (path.contains(e))
					continue candidates;
			}

			actual.add(path);
		}

		Set<String> valid = AndroidUtils.newHashSet();
		// remove control folder path
		actual.remove("/mnt/sdcard");
		actual.remove(FileBrowserDefaults.getExternalRoot().getPath());

		for (String path : actual) {

			File file = new File(path);
			if (file.exists() && file.isDirectory())
				valid.add(path);
		}

		// Set before the result is known, so an empty scan is cached as null and never repeated.
		scanned = true;

		if (AndroidUtils.isEmptyCollection(valid))
			valid = null;

		cachedPaths = valid;
		if (cachedPaths != null){
			BrowserPreference.getInstance().setCachedStoragePaths(cachedPaths);
		}

		return cachedPaths;
	}
}
