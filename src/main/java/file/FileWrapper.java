/*
 * Gives one file interface over either a plain file-system path or a storage-framework document
 * URI, so callers such as FileUtils need not know which they hold. fromPath picks the concrete
 * entry, and the abstract methods cover metadata, listing, deletion and a stateful stream. Callers
 * open with an AccessMode, then read or write, then close in a finally block, as FileUtils.copy,
 * writeText and readText do.
 */
package file;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import va.DocumentEntry;
import va.FileEntry;
import app.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileWrapper {

	/**
	 * Only a string that DocumentFile recognises as a document URI becomes a DocumentEntry;
	 * anything else, including a plain path, goes to FileEntry as the raw string.
	 */
	public static FileWrapper fromPath(String path) {
		Context context = AppContext.getContext();
		Uri uri = Uri.parse(path);
		if (isDocumentUri(context, uri)) {
			return new DocumentEntry(uri, false);
		} else {
			return new FileEntry(path);
		}
	}
	
	public static FileWrapper fromFile(File file) {
		return new FileEntry(file);
	}

	private static boolean isDocumentUri(Context context, Uri uri) {
		try {
			return DocumentFile.isDocumentUri(context, uri);
		} catch (NoClassDefFoundError e) {
			app.util2.Logger.error("FileWrapper", e);
			return false;
		}
	}

	public abstract String getPath();

	public abstract String getAbsolutePath();

	public abstract boolean mkdirs();

	public abstract boolean mkdir();

	public abstract boolean delete();

	public abstract Uri getUri();

	public abstract FileWrapper[] listFiles();

	public abstract FileWrapper[] listFiles(FileFilter2 filter);

	public abstract boolean isDirectory();

	public abstract boolean exists();

	public abstract String getName();

	public abstract boolean canRead();

	public abstract boolean canWrite();

	public abstract boolean canDelete();

	public abstract long length();

	public abstract void open(AccessMode accessMode) throws FileNotFoundException;

	public abstract int read(byte[] buffer) throws IOException;

	public abstract void write(byte[] buffer, int offset, int length) throws IOException;

	public abstract void close();

	public abstract long lastModified();

	public abstract File toFile();

	public abstract InputStream openInputStream() throws IOException;
	
	public enum AccessMode {
		Read, Write, RW
	}

	public interface FileFilter2 {
		boolean accept(FileWrapper fileWrapper);
	}

}
