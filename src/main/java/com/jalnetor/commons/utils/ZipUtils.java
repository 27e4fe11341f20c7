/*
 * Extracts zip archives into a directory and packs a directory tree into a zip file. unzip streams
 * entries one at a time and rejects any entry whose resolved path leaves the target directory. zip
 * hands the work to ZipFolderWriter, which walks the tree recursively, opens the output stream
 * only when the first file is added, and closes it at the end of compress.
 */
package com.jalnetor.commons.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	public static void unzip(File file, File targetDir) throws IOException {
		// A missing or zero-length archive returns without doing anything and without an error.
		if (!file.exists()) {
			return;
		}

		if (file.length() == 0) {
			return;
		}

		ZipInputStream zipInputStream = new ZipInputStream(StreamUtils.openBufferedInput(file));

		try {
			while (true) {
				ZipEntry ze = zipInputStream.getNextEntry();
				if (ze == null) {
					break;
				}

				String entryPath = ze.getName();
				File entryFile = new File(targetDir, entryPath);
				// Canonical paths resolve ".." and links, so an entry such as ../x stops
				// extraction with an IOException; files already written by earlier entries stay on
				// disk.
				if (!isWithin(targetDir, entryFile)) {
					throw new IOException("Zip entry is outside of the target dir: " + entryPath);
				}
				if (ze.isDirectory()) {
					entryFile.mkdirs();
					continue;
				}
				// Parent directories are created first because an archive need not list a
				// directory entry before the files inside it.
				AppUtils.mkdirsParent(entryFile);
				StreamUtils.copyStreamToNewFile(zipInputStream, entryFile);
			}
		} finally {
			zipInputStream.close();
		}
	}

	private static boolean isWithin(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator stops a sibling such as /out2 from passing as inside /out; the
		// base directory itself is accepted.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	public static void zip(File source, File target) throws IOException {
		ZipFolderWriter localZipFolderWriter = new ZipFolderWriter(source, target);
		localZipFolderWriter.compress();
	}

	private static class ZipFolderWriter {
		private File sourceFile;
		private File targetFile;
		private ZipOutputStream zipStream;

		public ZipFolderWriter(File source, File target) {
			this.sourceFile = source;
			this.targetFile = target;
		}

		private void addToZip(File sourceFileOrDir, File fileOrDir) throws IOException {
			// Directories add no entries of their own, so empty directories are left out; each
			// file is named by its path relative to the root.
			if (fileOrDir.isDirectory()) {
				for (File entry : AppUtils.listFiles(fileOrDir)) {
					addToZip(sourceFileOrDir, entry);
				}
				return;
			}

			String path = relativePath(sourceFileOrDir, fileOrDir);
			addEntry(path, fileOrDir);
		}

		private void addEntry(String entryName, File file) throws IOException {
			ZipOutputStream stream = getZipStream();
			ZipEntry entry = new ZipEntry(entryName);
			stream.putNextEntry(entry);
			StreamUtils.copyFileToStream(file, stream);
			stream.closeEntry();
		}

		private String relativePath(File base, File file) {
			return StreamUtils.getRelativePath(base, file);
		}

		private ZipOutputStream getZipStream() throws FileNotFoundException {
			// Opened lazily, so the target file is created only once a first file is added.
			if (this.zipStream == null) {
				this.zipStream = ZipUtils.createZipStream(this.targetFile);
			}
			return this.zipStream;
		}

		public void compress() throws IOException {
			try {
				// A missing source or a plain file writes nothing and creates no target file; the
				// finally block closes the stream only if an entry opened it.
				if (this.sourceFile.exists()) {
					if (this.sourceFile.isDirectory()) {
						addToZip(this.sourceFile, this.sourceFile);
					}
					return;
				}
			} finally {
				if (this.zipStream != null) {
					this.zipStream.close();
				}
			}
		}
	}

	static ZipOutputStream createZipStream(File paramFile) {
		try {
			return openZipStream(paramFile);
		} catch (Throwable localThrowable) {
			// rethrow never returns; the throw here only gives the method a terminating statement.
			throw rethrow(localThrowable);
		}
	}

	private static ZipOutputStream openZipStream(File paramFile) throws FileNotFoundException {
		return new ZipOutputStream(StreamUtils.openBufferedOutput(paramFile));
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so the cast goes unchecked and the
		// original exception, such as FileNotFoundException, propagates unchanged.
		throw (T) thrown;
	}
}
