/*
 * Adapts a java.io.File to the FileWrapper interface, mostly by passing each query or directory
 * call straight through to the wrapped File. Reading and writing by buffer use one
 * RandomAccessFile handle: open creates it in the chosen mode, read and write use it, and close
 * releases it. Listing methods wrap each child File in a new FileEntry.
 */
package va;

import android.net.Uri;

import com.calrolin.common.utils.IoUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import app.util2.Assertions;
import file.FileWrapper;

public class FileEntry extends FileWrapper {

    private File file;
    /**
     * Null until open runs; read and write reject calls until then, and open replaces it without
     * closing an earlier handle.
     */
    private RandomAccessFile accessFile;

    /**
     * Unlike the File constructor, this one does not check for null.
     */
    public FileEntry(String pathname) {
        this.file = new File(pathname);
    }

    public FileEntry(File file) {
        Assertions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public boolean mkdirs() {
        return file.mkdirs();
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public boolean mkdir() {
        return file.mkdir();
    }

    @Override
    public void close() {
        // Releases only the handle made by open; streams from openInputStream must be closed by
        // their callers.
        IoUtils.closeQuietly(accessFile);
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public FileWrapper[] listFiles() {
        File files[] = file.listFiles();
        // File.listFiles gives null for a non-directory or an I/O error, and that null is passed
        // on rather than turned into an empty array.
        if (files == null)
            return null;

        List<FileWrapper> list = new ArrayList<FileWrapper>();
        for (File file : files) {
            list.add(new FileEntry(file));
        }

        return list.toArray(new FileWrapper[list.size()]);

    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public long length() {
        return file.length();
    }

    /**
     * Any mode other than Read opens "rw", which creates the file if missing; Write also empties
     * it, so a shorter write leaves no old bytes. Read mode throws FileNotFoundException instead.
     */
    @Override
    public void open(AccessMode access) throws FileNotFoundException {
        String mode = "";
        if (access == AccessMode.Read) {
            mode = "r";
        } else {
            mode = "rw";
        }
        if (access == AccessMode.Write) {
            // Emptying happens before the RandomAccessFile is created, so the new handle sees a
            // zero-length file.
            IoUtils.closeQuietly(new FileOutputStream(file));
        }
        accessFile = new RandomAccessFile(file, mode);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (accessFile == null) {
            throw new IOException("Target file do not opened!");
        }
        // Returns the byte count read, or -1 once the file pointer reaches the end.
        return accessFile.read(buffer);
    }

    @Override
    public FileWrapper[] listFiles(final FileFilter2 filter) {
        File files[] = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // The filter is handed a fresh FileEntry per child, and accepted children are
                // wrapped again below.
                return filter.accept(new FileEntry(pathname));
            }
        });
        if (files == null)
            return null;

        List<FileWrapper> list = new ArrayList<FileWrapper>();
        for (File file : files) {
            list.add(new FileEntry(file));
        }

        return list.toArray(new FileWrapper[list.size()]);

    }

    @Override
    public void write(byte[] buffer, int offset, int byteCount) throws IOException {
        if (accessFile == null) {
            throw new IOException("Target file do not opened!");
        }
        // A new rw handle starts at offset zero, so in modes other than Write, writes overwrite
        // existing bytes from the start.
        accessFile.write(buffer, offset, byteCount);
    }

    @Override
    public InputStream openInputStream() throws IOException {
        // Opens its own stream, separate from the handle set up by open.
        return new FileInputStream(file);
    }

    @Override
    public File toFile() {
        return file;
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(file);
    }


    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public boolean canRead() {
        return file.canRead();
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public boolean canDelete() {
        // Deletion depends on the parent directory being writable; a bare relative name like
        // "a.txt" has no parent, so this returns false.
        File parent = file.getParentFile();
        return parent != null && parent.canWrite();
    }
}
