/*
 * Record tying an id to a file name and a free-text info string, on a JSON-model base with a
 * readable toString. All three values are set together by the only constructor and can be changed
 * later one at a time.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

public class StickerExt extends JsonModels {
    private static final String TAG = "StickerExt";
    private String id;
    private String fileName;
    private String info;

    public StickerExt(String id, String fileName, String info) {
        this.id = id;
        this.fileName = fileName;
        this.info = info;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "StickerExt{" +
                "id='" + id + '\'' +
                ", fileName='" + fileName + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
