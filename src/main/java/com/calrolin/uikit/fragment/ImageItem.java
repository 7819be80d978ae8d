package com.calrolin.uikit.fragment;

import model.ListItem;

/** A list item showing one image, named by its path or URI string. */
public class ImageItem implements ListItem {
    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
