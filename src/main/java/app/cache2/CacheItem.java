/*
 * Holds one cache entry: its key, its string value, an expiry time in epoch milliseconds where
 * zero means it never expires, and a weight.
 */
package app.cache2;

class CacheItem {
    // STRING
    String key;
    // STRING
    String value;
    // TIME IN MILLIS
    long expireTime;
    int weight;

    @Override
    public String toString() {
        return "CacheItem{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", expire=" + expireTime +
                ", weight=" + weight +
                '}';
    }
}
