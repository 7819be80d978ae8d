package ads2;

import java.util.concurrent.atomic.AtomicBoolean;


public class AdWrapper {
  protected AdInfo adInfo;

  protected Object tag;
  private int flags;
  private AtomicBoolean shown = new AtomicBoolean(false);
  private AtomicBoolean clicked = new AtomicBoolean(false);
  private AtomicBoolean impression = new AtomicBoolean(false);

  public static AdWrapper create() {
    return new AdWrapper();
  }

  /**
   * With no AdInfo attached, these getters return "no", or 0 for weight, instead of failing.
   */
  public String getAdId() {
    if (adInfo == null) {
      return "no";
    }
    return adInfo.getAdId();
  }

  public String getLevel() {
    if (adInfo == null) {
      return "no";
    }
    return adInfo.getLevel();
  }

  /**
   * 广告位id
   */
  public String getPid() {
    if (adInfo == null) {
      return "no";
    }
    return adInfo.getPid();
  }

  public int getWeight() {
    if (adInfo == null) {
      return 0;
    }
    return adInfo.getWeight();
  }

  /**
   * Flags only accumulate, since no method clears a bit.
   */
  public void addFlags(int flags) {
    this.flags |= flags;
  }

  /**
   * Each mark returns true only for the first caller across threads, so once-only reporting can
   * key on it: markShown settles the load outcome, markClicked and markImpression the click and
   * the impression.
   */
  public boolean markImpression() {
    return impression.compareAndSet(false, true);
  }

  public boolean markShown() {
    return shown.compareAndSet(false, true);
  }

  public boolean markClicked() {
    return clicked.compareAndSet(false, true);
  }

  public Object getTag() {
    return tag;
  }

  public AdInfo getAdInfo() {
    return adInfo;
  }

  /**
   * All bits of the mask must be set. With only 0b001 set, hasFlag(0b011) is false, and hasFlag(0)
   * is always true.
   */
  public boolean hasFlag(int flag) {
    return (flags & flag) == flag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public void setAdInfo(AdInfo adInfo) {
    this.adInfo = adInfo;
  }
}
