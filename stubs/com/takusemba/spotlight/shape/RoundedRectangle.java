// Stand-in for the Spotlight library's rounded-rectangle shape
// (com.takusemba.spotlight.shape.RoundedRectangle): the height, width and corner radius of the
// highlight drawn around a target.
package com.takusemba.spotlight.shape;

public final class RoundedRectangle {
    public final float height;
    public final float width;
    public final float radius;

    public RoundedRectangle(float height, float width, float radius) {
        this.height = height;
        this.width = width;
        this.radius = radius;
    }
}
