package com.bratelio.sticker.moudle.maker.anim.entity;

import java.util.Objects;

/**
 * One meme of the maker's meme list (/r/s/stickers/list/memes), read by Gson: its id and the
 * thumbnail URL that is shown in the list and drawn onto the sticker.
 */
public class LanviRixEntity {
    private String id;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanviRixEntity)) return false;
        LanviRixEntity that = (LanviRixEntity) o;
        return Objects.equals(id, that.id) && Objects.equals(thumb, that.thumb);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, thumb);
    }
}
