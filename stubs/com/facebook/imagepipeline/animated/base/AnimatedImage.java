// Stand-in for Fresco's animated-base AnimatedImage (the artifact's dependencies are not served):
// an animated image whose frames can be rendered. Only what the project calls.
package com.facebook.imagepipeline.animated.base;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    AnimatedImageFrame getFrame(int frameNumber);
}
