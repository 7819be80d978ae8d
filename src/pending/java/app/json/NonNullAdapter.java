/*
 * The strict counterpart of NullSafeAdapter: a null is rejected in both directions by throwing h_2
 * with the current JSON path, and every other value is passed to the delegate.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.h_2;

import java.io.IOException;

public final class NonNullAdapter<T> extends JsonAdapter<T> {
    private final JsonAdapter<T> delegate;

    public NonNullAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            // peek does not consume the token, so the reader still points at the null when this
            // throws, and getPath names its location.
            throw new h_2("Unexpected null at " + reader.getPath());
        } else {
            return this.delegate.fromJson(reader);
        }
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        if (value == null) {
            // The writer's path is used here, so the message names the output position where the
            // null would have gone.
            throw new h_2("Unexpected null at " + writer.getPath());
        } else {
            this.delegate.toJson(writer, value);
        }
    }

    @Override
    public String toString() {
        return this.delegate + ".nonNull()";
    }
}
