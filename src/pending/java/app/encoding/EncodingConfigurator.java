package app.encoding;

import androidx.annotation.NonNull;

/**
 * Configures an {@link EncoderRegistry} by registering encoders with it.
 */
public interface EncodingConfigurator {
    /**
     * Receives the registry to fill; implementations add their encoders through registerEncoder.
     */
    void configure(@NonNull EncoderRegistry<?> registry);
}
