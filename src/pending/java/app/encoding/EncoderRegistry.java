package app.encoding;

import androidx.annotation.NonNull;

import app.encoders.DataEncoder;

/**
 * Registers encoders for types.
 *
 * @param <T>
 *            The concrete registry type, returned for chaining.
 *
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>>  {
    /**
     * The encoder may accept a supertype of cls; returns the registry for chaining.
     */
    @NonNull
    <U> T registerEncoder(@NonNull Class<U> cls, @NonNull DataEncoder<? super U> encoder);
}
