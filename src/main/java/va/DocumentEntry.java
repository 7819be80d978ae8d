/*
 * Maps FileWrapper's calls onto a DocumentFile and the app's ContentResolver. Queries go to the
 * DocumentFile and answer false, 0 or an empty array when no document was built. Streamed I/O goes
 * through the URI: open stores one input or output stream, read and write use it, and close
 * releases it, so open must come before read or write. listFiles wraps each child document in a
 * new entry over that child.
 */
package va;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import file.FileWrapper;

/**
 * A FileWrapper over a document URI (Storage Access Framework), read and written through the
 * ContentResolver. A tree URI (isTree) names a directory tree, any other a single document.
 */
public class DocumentEntry extends FileWrapper {

    private final Uri uri;
    private final DocumentFile document;
    private InputStream input;
    private OutputStream output;

    public DocumentEntry(Uri uri, boolean isTree) {
        this.uri = uri;
        // The document may be null, and every query below checks for that before using it.
        this.document = isTree
                ? DocumentFile.fromTreeUri(AppContext.getContext(), uri)
                : DocumentFile.fromSingleUri(AppContext.getContext(), uri);
    }

    /**
     * Used for listed children, whose URI is taken from the child document itself.
     */
    private DocumentEntry(DocumentFile document) {
        this.uri = document.getUri();
        this.document = document;
    }

    private ContentResolver resolver() {
        return AppContext.getContext().getContentResolver();
    }

    @Override
    public String getPath() {
        // The path and the absolute path are both the URI string, because a document has no
        // file-system path.
        return uri.toString();
    }

    @Override
    public String getAbsolutePath() {
        return uri.toString();
    }

    /** A document's directories are made by its provider; true when it is one already. */
    @Override
    public boolean mkdirs() {
        // Creates nothing: it succeeds only when the document is already a directory.
        return isDirectory();
    }

    @Override
    public boolean mkdir() {
        return isDirectory();
    }

    @Override
    public boolean delete() {
        return document != null && document.delete();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public FileWrapper[] listFiles() {
        return listFiles(null);
    }

    @Override
    public FileWrapper[] listFiles(FileFilter2 filter) {
        List<FileWrapper> list = new ArrayList<>();
        // A single document, a file or a missing document gives an empty array.
        if (document != null && document.isDirectory()) {
            for (DocumentFile child : document.listFiles()) {
                DocumentEntry entry = new DocumentEntry(child);
                if (filter == null || filter.accept(entry)) {
                    list.add(entry);
                }
            }
        }
        return list.toArray(new FileWrapper[0]);
    }

    @Override
    public boolean isDirectory() {
        return document != null && document.isDirectory();
    }

    @Override
    public boolean exists() {
        return document != null && document.exists();
    }

    @Override
    public String getName() {
        String name = document == null ? null : document.getName();
        // Falls back to the URI's last path segment when the provider gives no display name.
        return name != null ? name : uri.getLastPathSegment();
    }

    @Override
    public boolean canRead() {
        return document != null && document.canRead();
    }

    @Override
    public boolean canWrite() {
        return document != null && document.canWrite();
    }

    @Override
    public boolean canDelete() {
        // Permission to delete is taken to follow permission to write.
        return canWrite();
    }

    @Override
    public long length() {
        return document == null ? 0 : document.length();
    }

    @Override
    public void open(AccessMode accessMode) throws FileNotFoundException {
        // Closing first drops any stream left by an earlier open, so an entry holds at most one
        // stream.
        close();
        if (accessMode == AccessMode.Read) {
            input = resolver().openInputStream(uri);
        } else {
            // The RW mode opens with "rw". Every other mode that is not Read opens with "wt",
            // which truncates the document before writing.
            output = resolver().openOutputStream(uri, accessMode == AccessMode.RW ? "rw" : "wt");
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (input == null) {
            throw new IOException("not open for reading: " + uri);
        }
        int total = 0;
        int n;
        // Loops because a content stream may return fewer bytes than asked. It stops when the
        // buffer is full or read returns 0 or -1.
        while (total < buffer.length && (n = input.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        // A 10-byte buffer over a stream with 4 bytes left returns 4, and the next call returns
        // -1. An empty buffer returns 0.
        return total == 0 && buffer.length > 0 ? -1 : total;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (output == null) {
            throw new IOException("not open for writing: " + uri);
        }
        output.write(buffer, offset, length);
    }

    @Override
    public void close() {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException ignore) {
        } finally {
            // The fields are cleared even when a close throws, so the next open starts without a
            // stale stream.
            input = null;
            output = null;
        }
    }

    @Override
    public long lastModified() {
        return document == null ? 0 : document.lastModified();
    }

    /** A document has no File; null. */
    @Override
    public File toFile() {
        return null;
    }

    @Override
    public InputStream openInputStream() throws IOException {
        // Opens a separate stream that the caller owns and close does not track. A null from the
        // resolver becomes a FileNotFoundException.
        InputStream in = resolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }
}
