package app;

/**
 * Three flags of a local pack, in the order UgcPackHelper.getPackFlags fills them: uploaded,
 * downloaded, uploaded privately.
 */
public class PackPermissions<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public PackPermissions(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
