/*
 * Holds one folder entry for the picker list: an item count, a title, a path and a cover string,
 * all set once in the constructor and only read afterwards.
 */
package app.pick.ui;

public class FolderItem {
    private String path;
    private String cover;
    private String title;
    private int count;

    public FolderItem(int count, String title, String path, String cover) {
        this.count = count;
        this.title = title;
        this.path = path;
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public String getCover() {
        return cover;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
