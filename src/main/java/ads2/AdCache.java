/*
 * Pairs an AdWrapper with a long store time that the caller supplies; both are set once in the
 * constructor and only read back afterwards.
 */
package ads2;

public class AdCache {

  private AdWrapper mAdWrapper;
  private long mStoreTime;

  public AdCache(AdWrapper adWrapper, long storeTime) {
    mAdWrapper = adWrapper;
    mStoreTime = storeTime;
  }

  public AdWrapper getAdWrapper() {
    return mAdWrapper;
  }

  public long getStoreTime() {
    return mStoreTime;
  }

  @Override
  public String toString() {
    return "AdCache{" +
        "mAdWrapper=" + mAdWrapper +
        ", mStoreTime=" + mStoreTime +
        '}';
  }
}
