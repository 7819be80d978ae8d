package com.calrolin.common.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Gson-read models, with the static readers and writers. After Gson fills a model
 * that extends this class, {@link #supplyModel(JSONObject)} gets the same JSON object to fill what
 * Gson can't. Text that is not a JSON object (or array, for the list readers) throws
 * IllegalArgumentException.
 */
public class JsonModels implements java.io.Serializable {

    private static final Gson GSON = new Gson();

    public JsonModels() {
    }

    /** Post-processing hook; the default does nothing. */
    protected void supplyModel(JSONObject json) throws Exception {
    }

    public static <T> T createModel(String json, Class<T> type) {
        return createModel(json, type, GSON);
    }

    public static <T> T createModel(String json, Class<T> type, GsonBuilder builder) {
        return createModel(json, type, builder.create());
    }

    public static <T> T createModel(String json, Class<T> type, Gson gson) {
        // No JSON at all (an optional key that is absent) is no model.
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a JSON object: " + type.getSimpleName(), e);
        }
        return fromObject(object, type, gson);
    }

    public static <T> List<T> createModels(String json, Class<T> type) {
        return createModels(json, type, GSON);
    }

    public static <T> List<T> createModels(String json, Class<T> type, GsonBuilder builder) {
        return createModels(json, type, builder.create());
    }

    public static <T> List<T> createModels(String json, Class<T> type, Gson gson) {
        // No JSON at all (an optional file or key that is absent) is an empty list.
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        JSONArray array;
        try {
            array = new JSONArray(json);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a JSON array: " + type.getSimpleName(), e);
        }
        List<T> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(fromObject(item, type, gson));
            } else if (!array.isNull(i)) {
                list.add(gson.fromJson(array.opt(i) instanceof String ? JSONObject.quote((String) array.opt(i)) : String.valueOf(array.opt(i)), type));
            }
        }
        return list;
    }

    private static <T> T fromObject(JSONObject object, Class<T> type, Gson gson) {
        T model = gson.fromJson(object.toString(), type);
        if (model instanceof JsonModels) {
            try {
                ((JsonModels) model).supplyModel(object);
            } catch (Exception e) {
                throw new IllegalArgumentException("supplyModel failed: " + type.getSimpleName(), e);
            }
        }
        return model;
    }

    public static String model2Json(Object model) {
        return GSON.toJson(model);
    }

    public static String models2Json(List<?> models) {
        return GSON.toJson(models);
    }
}
