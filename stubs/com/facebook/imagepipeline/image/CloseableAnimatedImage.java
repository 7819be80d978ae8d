// Stand-in for Fresco's animated-base CloseableAnimatedImage: a decoded animated image. Without
// animated-base's decoders the pipeline never produces one; only what the project calls.
package com.facebook.imagepipeline.image;

import com.facebook.imagepipeline.animated.base.AnimatedImage;

public abstract class CloseableAnimatedImage extends DefaultCloseableImage {
    public abstract AnimatedImage getImage();
}
