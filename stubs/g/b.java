// Stand-in for the shrunk guide (tooltip) library's dismiss mode enum (obfuscated g.b), which no
// registry serves.
package g;

public enum b {
    MINIMUM, OUTSIDE, ANYWHERE, TARGET_VIEW
}
