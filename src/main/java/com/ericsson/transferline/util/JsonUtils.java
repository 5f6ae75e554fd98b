/*
 * Converts between JSON and Java objects through one Gson held by an eagerly created singleton,
 * and builds the map that filters the work-sheet list query by project.
 */
package com.ericsson.transferline.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();

    private final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Gson returns null for a null json string instead of throwing, so callers must handle a null
     * result.
     */
    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * The filter of the work-sheet list query: the sheets of one project.
     */
    public Map<String, String> toWorkSheetBeanJson(String prjId) {
        Map<String, String> map = new HashMap<>();
        map.put("projectId", prjId);
        return map;
    }
}
