package event;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** A bus event: an int code (also read as the type) and a message. */
public class RefreshEvent {

    private final int code;
    private final String message;
    /** Values carried beside the message (a listener, a source tag); not part of equals. */
    private final Map<String, Object> extras = new HashMap<>();

    public RefreshEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** An event with no code, used as a bag of extras (pojo.Extras). */
    public RefreshEvent() {
        this(0, null);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public Object getExtra(String key, Object defaultValue) {
        Object value = extras.get(key);
        return value != null ? value : defaultValue;
    }

    public String getStringExtra(String key) {
        Object value = extras.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Object value = extras.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getIntExtra(String key, int defaultValue) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public int getCode() {
        return code;
    }

    public int code() {
        return code;
    }

    public int getType() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    /** The message, for events whose message carries data (a URL, an id). */
    public String getData() {
        return message;
    }

    public String getAction() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RefreshEvent that = (RefreshEvent) o;
        return code == that.code && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message);
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message + "'}";
    }
}
