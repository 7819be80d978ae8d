/*
 * Immutable pair of byte arrays; the arrays are stored as given, without copying, and returned as
 * is.
 */
package codec.qr;

final class BytePair {

    private final byte[] first;
    private final byte[] second;

    BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }
}
