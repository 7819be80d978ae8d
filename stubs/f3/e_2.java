// Stand-in for Fresco's animated-base AnimatedImageResult (obfuscated f3.e_2): wraps the decoded
// animated image for the backend; b() is its forAnimatedImage factory.
package f3;

import com.facebook.imagepipeline.animated.base.AnimatedImage;

public class e_2 {

    private final AnimatedImage image;

    private e_2(AnimatedImage image) {
        this.image = image;
    }

    public static e_2 b(AnimatedImage image) {
        return new e_2(image);
    }

    public AnimatedImage getImage() {
        return image;
    }
}
