/*
 * Converts MakerStyleEntity to and from JSON for Gson. Reading copies id and thumb when present
 * and accepts content either as a nested object or as a string that itself holds JSON, which is
 * parsed separately. Writing always nests content as an object, so the string form is never
 * written back.
 */
package com.bratelio.sticker.moudle.maker.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratelio.sticker.moudle.maker.Material;

import java.lang.reflect.Type;

import app.superman.config.ConfigProvider;

public class MakerStyleTypeAdapter implements JsonDeserializer<MakerStyleEntity>, JsonSerializer<MakerStyleEntity> {

	/**
	 * Uses a fresh Gson, so adapters registered on the outer Gson do not apply here. In test mode
	 * a non-empty "debug_json" provider value replaces the given string for every entity.
	 */
	private Material parseMaterial(String content) {
		if (ConfigProvider.INSTANCE.isTestMode() && !TextUtils.isEmpty(ConfigProvider.getProviderValue("debug_json"))) {
			content = ConfigProvider.getProviderValue("debug_json");
		}
		Gson g = new Gson();
		return g.fromJson(content , Material.class);
	}

	@Override
	public MakerStyleEntity deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();

		MakerStyleEntity entity = new MakerStyleEntity();

		// A missing id or thumb key leaves that field null.
		JsonPrimitive id = jsonObject.getAsJsonPrimitive("id");
		if (null != id) {
			entity.setId(id.getAsString());
		}

		JsonPrimitive thumb = jsonObject.getAsJsonPrimitive("thumb");
		if (null != thumb) {
			entity.setThumb(thumb.getAsString());
		}

		// The "content" key must be present. A JSON null or an array value matches neither branch
		// and leaves content unset.
		JsonElement content = jsonObject.get("content");
		if (content.isJsonObject()) {
			Material material = context.deserialize(content, Material.class);
			entity.setContent(material);
		} else if (content.isJsonPrimitive()) {
			Material material = parseMaterial(content.getAsString());
			entity.setContent(material);
		}
		return entity;
	}

	@Override
	public JsonElement serialize(MakerStyleEntity src, Type typeOfSrc, JsonSerializationContext c) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", src.getId());
		jsonObject.addProperty("thumb", src.getThumb());
		// Delegates to the context so the outer Gson's Material handling applies; a null content
		// becomes JSON null.
		jsonObject.add("content", c.serialize(src.getContent()));
		return jsonObject;
	}
}
