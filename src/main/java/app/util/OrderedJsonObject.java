/*
 * A JSONObject whose toString writes keys in insertion order. Every put overload funnels into
 * put(String, Object), which checks the name and stores into its own LinkedHashMap rather than the
 * parent's storage. toString walks that map and encodes each value with encodeValue. Only put and
 * toString are overridden, so entries is read only by toString.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class OrderedJsonObject extends JSONObject {
    /**
     * Keeps first-insertion order: putting a=1, b=2 and then a=3 keeps the order a, b and prints
     * {"a":3,"b":2}.
     */
    private LinkedHashMap<Object, Object> entries = new LinkedHashMap();

    String validateName(String name) throws JSONException {
        if (name != null) {
            return name;
        }
        throw new JSONException("Names must be non-null");
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return put(name, Boolean.valueOf(value));
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        validateName(name);
        // A null value removes the key, so it is left out of the output rather than printed as
        // null.
        if (value == null) {
            this.entries.remove(name);
        } else {
            // Only Double and Float are checked for NaN and infinity. Other Number types are
            // stored as given.
            if (value instanceof Double) {
                Double temp = (Double) value;
                if (temp.isInfinite() || temp.isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            } else if (value instanceof Float) {
                Float temp2 = (Float) value;
                if (temp2.isInfinite() || temp2.isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            }
            this.entries.put(name, value);
        }
        return this;
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        return put(name, Double.valueOf(value));
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, Integer.valueOf(value));
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, Long.valueOf(value));
    }

    public static String encodeValue(Object object) throws JSONException {
        // Also matches JSONObject.NULL, whose equals(null) is true, so both print as the bare word
        // null.
        if (object == null || object.equals(null)) {
            return "null";
        }
        if (object instanceof JSONStringer) {
            try {
                String stringerValue = object.toString();
                if (stringerValue instanceof String) {
                    return stringerValue;
                }
                throw new JSONException("Bad value from toJSONString: " + ((Object) stringerValue));
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
        } else if (object instanceof Number) {
            // JSONObject.numberToString prints a whole-valued double without a fraction, so 3.0
            // becomes 3.
            return numberToString((Number) object);
        } else {
            if (object instanceof Boolean) {
                return object.toString();
            }
            // Nested JSON values print through their own toString, so a nested OrderedJsonObject
            // also keeps its key order.
            if (object instanceof JSONObject) {
                return object.toString();
            }
            if (object instanceof JSONArray) {
                return object.toString();
            }
            if (object instanceof Map) {
                return new JSONObject((Map) object).toString();
            }
            if (object instanceof Collection) {
                return new JSONArray((Collection) object).toString();
            }
            // Any other object, strings included, is turned into text and quoted with escaping:
            // a"b becomes "a\"b".
            return quote(object.toString());
        }
    }

    @Override
    public String toString() {
        try {
            Iterator<Object> keys = this.entries.keySet().iterator();
            StringBuffer stringBuffer = new StringBuffer("{");
            while (keys.hasNext()) {
                // The buffer holds only "{" before the first entry, so a length above 1 means an
                // entry has already been written and a comma is needed.
                if (stringBuffer.length() > 1) {
                    stringBuffer.append(',');
                }
                Object o = keys.next();
                stringBuffer.append(quote(o.toString()));
                stringBuffer.append(':');
                stringBuffer.append(encodeValue(this.entries.get(o)));
            }
            stringBuffer.append('}');
            return stringBuffer.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
