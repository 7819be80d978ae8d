// Stand-in for the Spotlight library's ripple effect (minified name the app calls): the size of
// the highlight drawn around a target.
package vb;

public final class b {
    public final float offset;
    public final float radius;
    public final float innerRadius;

    public b(float offset, float radius, float innerRadius) {
        this.offset = offset;
        this.radius = radius;
        this.innerRadius = innerRadius;
    }
}
