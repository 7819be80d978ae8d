// Stand-in for the callback of Fresco's AnimatedImageCompositor (obfuscated x2.d_2): it would hand
// out cached frames; this one has none, so the compositor always draws from the first frame.
package x2;

public class d_2 {
}
