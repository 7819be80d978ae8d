package app.animated;

/**
 * A decoded animated WebP: its canvas size, its frames and their total duration (ms).
 */
public interface AnimatedWebPImage {
    int getWidth();

    int getHeight();

    int getFrameCount();

    int getDuration();

    AnimatedWebPFrame getFrame(int index);

    void dispose();
}
