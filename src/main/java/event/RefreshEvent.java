package event;

import androidx.annotation.NonNull;

import java.util.Objects;

/** A bus event: an int code (also read as the type) and a message. */
public class RefreshEvent {

    private final int code;
    private final String message;

    public RefreshEvent(int code, String message) {
        this.code = code;
        this.message = message;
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
