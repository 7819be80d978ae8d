// Stand-in for Fresco's animated-base AnimatedDrawableUtil (obfuscated i3.a_2; the artifact's
// dependencies are not served). The backend below takes one; nothing else is called on it.
package i3;

public class a_2 {
}
