// Stand-in for the Spotlight library's listener (com.takusemba.spotlight OnSpotlightListener, in the
// minified names the app calls): a() when the spotlight starts, b() when it ends.
package tb;

public interface a_2 {
    void a();

    void b();
}
