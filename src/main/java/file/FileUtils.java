package file;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.MimeTypeMap;

import app.util.MediaUtils;
import app.util.ThreadUtils;

import app.util2.Assertions;
import app.AppContext;
import app.util.StringUtils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

	/**
	 * Returns null when MimeTypeMap knows no type for the normalized extension.
	 */
	public static String getMimeType(String filename) {
		String extension = StringUtils.normalize(getExtension(filename));
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/**
	 * 获取文件的 MIME 类型
	 * @param file
	 */
	public static String getMimeTypeOf(File file) {
		return getMimeType(file.getName());
	}

	/**
	 * 移除媒体数据
	 * @param file
	 */
	public static final void removeMedia(FileWrapper file) {
		// A null file is ignored.
		if (file == null) {
			return;
		}
		// Runs as a background task, so removal may finish after this method returns.
		ThreadUtils.execute(new ThreadUtils.NamedTask("FileUtils#removeMedia") {
			@Override
			public void doTask() {
				MediaUtils.removeMediaFile(AppContext.getContext(), file.toFile());
			}
		});
	}

	/**
	 * 删除文件
	 * @param file
	 */
	public static final boolean deleteFile(final FileWrapper file) {
		// Directories, missing files and files that can't be deleted return false without
		// scheduling anything.
		if (file == null || file.isDirectory() || !file.exists()) {
			return false;
		}
		if (!file.toFile().delete()) {
			return false;
		}
		removeMedia(file);
		return true;
	}

	/**
	 * 删除文件
	 * @param fileOrDirectory
	 */
	public static final void delete(final FileWrapper fileOrDirectory) {
		// Passes false, so media entries are not removed on this path.
		deleteRecursive(fileOrDirectory, false);
	}

	/**
	 * 递归删除文件/目录
	 * @param fileOrDirectory
	 */
	private static final void deleteRecursive(final FileWrapper fileOrDirectory, boolean removePathMapping) {
		if (fileOrDirectory == null || !fileOrDirectory.exists()) {
			return;
		}
		Assertions.checkTrue(fileOrDirectory.exists());
		FileWrapper[] childFiles = fileOrDirectory.listFiles();
		if (childFiles != null) {
			for (FileWrapper child : childFiles) {
				if (child.isDirectory()) {
					// Subdirectories recurse with the same flag.
					deleteRecursive(child, removePathMapping);
				} else {
					child.toFile().delete();
					if (removePathMapping) {
						removeMedia(child);
					}
				}
			}
		}
		fileOrDirectory.toFile().delete();
	}

	/**
	 * 将 sourceFile 的内容复制到 targetFile
	 * @param sourceFile
	 * @param targetFile
	 */
	public static void copy(FileWrapper sourceFile, FileWrapper targetFile) throws IOException {
		// A null or missing source throws before either file is opened.
		if (sourceFile == null) {
			throw new RuntimeException("source file is null.");
		}
		if (!sourceFile.exists()) {
			throw new RuntimeException("source file[" + sourceFile.getName() + "] is not exists.");
		}

		try {
			sourceFile.open(FileWrapper.AccessMode.Read);
			targetFile.open(FileWrapper.AccessMode.Write);
			// Copies in 16384-byte chunks; a 40000-byte source takes reads of 16384, 16384 and
			// 7232.
			final byte[] buffer = new byte[16384];
			int byteSize;
			while ((byteSize = sourceFile.read(buffer)) != -1) {
				// Writes only byteSize bytes, since the last read usually fills the buffer only in
				// part.
				targetFile.write(buffer, 0, byteSize);
			}
		} finally {
			// Both files are closed even when opening, reading or writing throws.
			sourceFile.close();
			targetFile.close();
		}
	}

	/**
	 * 将文本内容写入 file 中
	 */
	public static void writeText(String text, FileWrapper file) throws IOException {
		try {
			file.open(FileWrapper.AccessMode.Write);
			// Always encodes as UTF-8, whatever the platform default charset is.
			byte[] buffer = text.getBytes("UTF-8");
			file.write(buffer, 0, buffer.length);
		} finally {
			file.close();
		}
	}

	/** The app's external files dir (falls back to its files dir when there is no external storage). */
	public static final String externalPath = externalDir().getAbsolutePath();

	public static final String rootPath = externalPath;

	private static File externalDir() {
		Context context = AppContext.getContext();
		if (context == null) {
			return new File(System.getProperty("java.io.tmpdir"));
		}
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	/** An absolute path as it is, a relative name under the app's files dir. */
	private static File appFile(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(AppContext.getContext().getFilesDir(), path);
	}

	public static boolean appFileExists(String name) {
		return appFile(name).exists();
	}

	/** Makes sure the directory exists (creating it and its parents); true when it does. */
	public static boolean exists2(String dir) {
		File file = appFile(dir);
		return file.isDirectory() || file.mkdirs();
	}

	public static boolean createDirs(String dir) {
		return exists2(dir);
	}

	public static boolean mkdirs(String dir) {
		return exists2(dir);
	}

	public static boolean deleteAppFile(String name) {
		return appFile(name).delete();
	}

	/** Deletes the directory with everything in it. */
	public static boolean deleteDir(String dir) {
		return deleteRecursively(appFile(dir));
	}

	/** Deletes the file or directory at path (as delete). */
	public static boolean deleteByPath(String path) {
		return delete(path);
	}

	public static boolean delete(String path) {
		return deleteRecursively(appFile(path));
	}

	private static boolean deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete() || !file.exists();
	}

	/** Writes the stream to an app file (see writeAppFile) and closes it. */
	public static boolean copyToAppFile(String path, java.io.InputStream in) {
		File file = appFile(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try (java.io.InputStream input = in; java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = input.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies the file to the app file named name. */
	public static boolean copyStreamFile(File source, String name) {
		try {
			return copyToAppFile(name, new java.io.FileInputStream(source));
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean writeStream(String path, java.io.InputStream in) {
		return copyToAppFile(path, in);
	}

	public static boolean saveBytes(String path, byte[] bytes) {
		return writeAppFile(path, bytes);
	}

	public static boolean writeBytes(String path, byte[] bytes) {
		return writeAppFile(path, bytes);
	}

	/** Copies a file (paths as in writeAppFile); false when the copy fails. */
	public static boolean copyFile(String src, String dst) {
		try {
			return copyToAppFile(dst, new java.io.FileInputStream(appFile(src)));
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies the file at path into the app's "stickers" folder under its own name; the copy's path, or null on failure. */
	public static String copyToStickers(String path) {
		return copyFileToExt(path, "stickers/" + new File(path).getName());
	}

	/** Copies an app file to the (external) destination path; the destination, or null on failure. */
	public static String copyFileToExt(String src, String dst) {
		return copyFile(src, dst) ? appFile(dst).getAbsolutePath() : null;
	}

	/** Copies an asset to a path (as in writeAppFile); false when the asset can't be read. */
	public static boolean copyAssetTo(String assetPath, String target) {
		try {
			return copyToAppFile(target, AppContext.getContext().getAssets().open(assetPath));
		} catch (IOException e) {
			return false;
		}
	}

	/** Extracts the zip into the directory; entries that would leave it, or no entries at all, fail. */
	public static boolean unzip(String dir, String zipPath) {
		File target = appFile(dir);
		try (java.util.zip.ZipInputStream zin = new java.util.zip.ZipInputStream(new java.io.FileInputStream(appFile(zipPath)))) {
			String root = target.getCanonicalPath() + File.separator;
			java.util.zip.ZipEntry entry;
			boolean any = false;
			while ((entry = zin.getNextEntry()) != null) {
				any = true;
				File out = new File(target, entry.getName());
				if (!out.getCanonicalPath().startsWith(root)) {
					return false;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				try (java.io.FileOutputStream fos = new java.io.FileOutputStream(out)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = zin.read(buf)) > 0) {
						fos.write(buf, 0, n);
					}
				}
			}
			// A file with no zip entries (not a zip at all) extracts nothing.
			return any;
		} catch (IOException e) {
			return false;
		}
	}

	/** Zips the file or directory (its contents, by relative path) into zipPath. */
	public static boolean zip(File source, String zipPath) {
		try (java.util.zip.ZipOutputStream zout = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(appFile(zipPath)))) {
			addToZip(zout, source, source.isDirectory() ? "" : source.getName());
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Zips each file or directory (a directory as a folder of that name) into zipPath. */
	public static boolean zip(File[] sources, String zipPath) {
		try (java.util.zip.ZipOutputStream zout = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(appFile(zipPath)))) {
			for (File source : sources) {
				addToZip(zout, source, source.getName());
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void addToZip(java.util.zip.ZipOutputStream zout, File file, String name) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addToZip(zout, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
				}
			}
			return;
		}
		zout.putNextEntry(new java.util.zip.ZipEntry(name));
		try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				zout.write(buf, 0, n);
			}
		}
		zout.closeEntry();
	}

	/**
	 * Writes the bytes to an app file: an absolute path as it is, a relative name under the app's
	 * files dir (parent directories are created). False when the write fails.
	 */
	public static boolean writeAppFile(String path, byte[] bytes) {
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(AppContext.getContext().getFilesDir(), path);
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 读取文本内容
	 */
	public static String readText(FileWrapper file) throws IOException {
		try {
			file.open(FileWrapper.AccessMode.Read);
			byte[] buffer = new byte[(int) file.length()];
			file.read(buffer);
			return new String(buffer);
		} finally {
			file.close();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static File getExternalDir(Context context, String appExternalDir) {
		File retExternalDir = null;
		try {
			// Entries can be null for storage that is unavailable, so each one is checked before
			// its path is read.
			final File[] externalCacheDirs = context.getExternalFilesDirs(null);
			for (File dir : externalCacheDirs) {
				if (dir != null && dir.getAbsolutePath().startsWith(appExternalDir)) {
					retExternalDir = dir;
					break;
				}
			}
		} catch (NoSuchMethodError e) {
			app.util2.Logger.error("FileUtils", e);
		} catch (NullPointerException e) {
		} catch (SecurityException e) {
		}
		if (retExternalDir == null) {
			retExternalDir = getAppExternalDir(context, appExternalDir);
		}

		return retExternalDir;
	}

	public static File getAppExternalDir(Context context, String appExternalDir) {
		// For package org.sample and appExternalDir /storage/emulated/0 this gives
		// /storage/emulated/0/Android/data/org.sample.
		String path = "/Android/data/" + context.getPackageName();
		return new File(appExternalDir, path);
	}

	/**
	 * Text after the last dot: "a.tar.gz" gives "gz"; null or a name with no dot gives an empty
	 * string.
	 */
	public static String getExtension(String filename) {
		if (filename == null) {
			return "";
		}
		int index = filename.lastIndexOf('.');
		if (index == -1) {
			return "";
		}
		return filename.substring(index + 1);
	}

	/**
	 * 根据 path 这个本地文件路径获取真实的文件名
	 *
	 * @param path 文件路径
	 * @return 文件名
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int index;
		// Tries the platform separator first, then a backslash: "dir/sub/x.png" gives "x.png", a
		// path with neither is returned whole, and null gives an empty string.
		index = path.lastIndexOf(File.separatorChar);
		if (index < 0) {
			index = path.lastIndexOf('\\');
		}
		if (index >= 0) {
			path = path.substring(index + 1);
		}
		return path;
	}


	/** True for an absolute file-system path ("/data/.../x.webp"), false for a bare name or a URI. */
	public static boolean isLocalPath(String path) {
		return path != null && path.startsWith(File.separator);
	}
}
