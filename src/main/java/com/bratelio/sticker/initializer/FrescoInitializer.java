package com.bratelio.sticker.initializer;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

/** What the image pipeline is set up with. */
public final class FrescoInitializer {

    private FrescoInitializer() {
    }

    /** The pipeline's request listener: it logs each request's stages (at verbose level). */
    public static RequestListener getRequestListener() {
        return new RequestLoggingListener();
    }
}
