// Stand-in for the shrunk guide (tooltip) library's gravity enum (obfuscated g.c_2), which no
// registry serves: where the guide text sits relative to its anchor.
package g;

public enum c_2 {
    AUTO, START, CENTER, END
}
