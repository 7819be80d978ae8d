/*
 * Holds one maker style, made of an id, a thumbnail string and a Material content, plus a
 * selection flag used only as UI state.
 */
package com.bratelio.sticker.moudle.maker.data;

import androidx.annotation.Keep;

import com.bratelio.sticker.moudle.maker.Material;

@Keep
public class MakerStyleEntity {

	private String id;
	private String thumb;
	/**
	 * Gson skips transient fields, so this flag is never written out and is always false on a
	 * freshly parsed entity.
	 */
	private transient boolean isSelected;
	private Material content;

	public Material getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getThumb() {
		return thumb;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setContent(Material content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
