package ads2;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.admob.AdmobBannerAd;
import ads.applovin.NativeAdWrapper;
import ads.banner2.BannerAd;
import ads3.BannerAdWrapper;
import ads4.AdUtils;
import app.ad2.AdConfig;
import app.ads.mintegral.MintegralAdConfig;
import app.util.StringUtils;
import app.util.UuidUtils;
import app.util2.Logger;
import app.config.ConfigLoader;
import com.bratelio.sticker.ads.base.AdStyleConfig;
import com.squareup.moshi.Moshi;

/**
 * 广告实体类
 */
public class AdInfo {
  private String pid;  //广告位id
  /**
   * 广告id
   * 格式：AdProvider:AdType_BannerSize/NativeStyle:unitId
   * <ol>
   *   <li>AdProvider:广告提供方，A: admob,
   *   <li>AdType:广告样式，R:激励视频，I:插页广告，B: 横幅广告
   *   <li>BannerSize:（AdType为B时激活）横幅样式，B:普通横幅，LB: 大横幅
   *   <li>unitId: 广告分配的id
   * </ol>
   * 实例：A:R:12234552
   */
  private String adId;
  /**
   * Both stay UNKNOWN when parse returns early on an empty id or on an id without exactly three
   * colon segments.
   */
  private AdProvider provider = AdProvider.UNKNOWN;
  private AdType type = AdType.UNKNOWN;
  private String renderType;  //广告样式
  protected BannerSize bannerSize = BannerSize.BANNER;    //横幅样式
  protected NativeStyle nativeStyle = NativeStyle.ICON;    //信息流广告样式
  protected String unitId;  //广告单元id
  protected boolean enable = true;  //广告开关
  protected boolean enablePreload = true; //预加载开关
  /**
   * Held in insertion order; addChild keeps each equal entry only once, and getSortedChildren
   * returns the entries reversed.
   */
  protected List<AdInfo> children = new ArrayList<>();
  protected boolean parent = false;  //是否是母单
  /**
   * Stays -1 unless parseArray sets it, where the default is 0; getTimeout adds it to each child's
   * load time.
   */
  protected long delayTime = -1;   //延迟时间
  /**
   * 权重
   */
  protected String level = "X";
  /**
   * 添加子单顺序排序
   */
  protected int weight = 0;
  /**
   * A parent from parseArray and all of its children share this value, and getSortedChildren
   * writes the parent's value into each child again.
   */
  private String requestId;
  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  /**
   * Stays 10000 for parents. Parse replaces it with AdConfig.getDefaultTimeout().
   */
  private long maxLoadingTime = 10000;  //单条广告的最大超时时间
  /**
   * parse sets this only after the id has split and any subclass has been built, and addChild sets
   * it on a parent; parseArray keeps only the children that are valid.
   */
  private boolean valid;  //广告配置是否有效

  protected AdInfo() {
  }

  /**
   * Copies the identity and parse results so that parse can wrap the plain instance in a provider
   * subclass; children, the parent flag, the enable flags, delay, level, weight and style are not
   * copied and keep their field defaults.
   */
  protected AdInfo(AdInfo src) {
    this.pid = src.pid;
    this.adId = src.adId;
    this.provider = src.provider;
    this.type = src.type;
    this.unitId = src.unitId;
    this.bannerSize = src.bannerSize;
    this.nativeStyle = src.nativeStyle;
    this.renderType = src.renderType;
    this.maxLoadingTime = src.maxLoadingTime;
    this.valid = src.valid;
    this.requestId = src.requestId;
  }

  /**
   * The parent starts with no children, valid false and a null request id, until addChild or
   * setRequestId changes them.
   */
  public static AdInfo createParent(String pid) {
    AdInfo adInfo = new AdInfo();
    adInfo.pid = pid;
    adInfo.parent = true;
    return adInfo;
  }

  /**
   * Never returns null; on an empty id, a wrong segment count or an exception, the instance comes
   * back with valid false and only the fields set up to that point.
   */
  public static AdInfo parse(String pid, String adId) {
    AdInfo adInfo = new AdInfo();
    adInfo.pid = pid;
    if (StringUtils.isEmpty(adId)) {
      return adInfo;
    }
    try {
      adInfo.adId = adId;
      // For example, "A:N_LI:123" gives provider ADMOB, type NATIVE, nativeStyle LARGE_ICON and
      // unit "123".
      String[] segs = adId.split(":");
      if (segs.length != 3) {
        return adInfo;
      }
      adInfo.provider = AdProvider.fromCode(segs[0]);
      String[] typeSegs = segs[1].split("_");
      // Only a two-part type segment carries a size or style, and only BANNER and NATIVE read it;
      // a one-part segment such as "R" leaves bannerSize and nativeStyle at their defaults.
      if (typeSegs.length == 2) {
        adInfo.type = AdType.fromCode(typeSegs[0]);
        switch (adInfo.type) {
          case BANNER:
            adInfo.bannerSize = BannerSize.fromCode(typeSegs[1]);
            break;
          case NATIVE:
            adInfo.nativeStyle = NativeStyle.fromCode(typeSegs[1]);
            break;
        }
      } else {
        adInfo.type = AdType.fromCode(segs[1]);
      }
      adInfo.unitId = segs[2];
      // The render type normalises the type segment: "A:B:1" and "A:B_B:1" both give "A:B_B",
      // because a bare B keeps the default BANNER size, and a bare "N" gives "A:N_I".
      if (adInfo.type == AdType.BANNER) {
        adInfo.renderType = segs[0] + ":B_" + adInfo.getBannerSize().getCode();
      } else if (adInfo.type == AdType.NATIVE) {
        adInfo.renderType = segs[0] + ":N_" + adInfo.getNativeStyle().getCode();
      } else {
        // Any other type keeps the type segment as written, so "A:R:9" gives "A:R".
        adInfo.renderType = segs[0] + ":" + segs[1];
      }
      // The copy constructor carries the parsed fields into the subclass; any other provider,
      // UNKNOWN included, stays a plain AdInfo.
      switch (adInfo.getProvider()) {
        case ADMOB:
          adInfo = new AdmobBannerAd(adInfo);
          break;
        case PANGLE:
          adInfo = new BannerAd(adInfo);
          break;
        case MAX:
          adInfo = new NativeAdWrapper(adInfo);
          break;
        case VUNGLE:
          adInfo = new BannerAdWrapper(adInfo);
          break;
        case MINTEGRAL:
          adInfo = new MintegralAdConfig(adInfo);
          break;
        default:
          break;
      }
      // These are set on the final object, after the swap, because the copy constructor read valid
      // and maxLoadingTime before they were set here.
      adInfo.valid = true;
      adInfo.maxLoadingTime = AdConfig.getDefaultTimeout();
    } catch (Exception ex) {
      Logger.e("AD.AdInfo", "parse error: ", ex);
    }
    return adInfo;
  }

  /**
   * The parent gets level "P" and a fresh request id even when the array is null, in which case it
   * comes back with no children and valid false.
   */
  public static AdInfo parseArray(String pid, JSONArray adArray) {
    AdInfo adInfo = new AdInfo();
    adInfo.pid = pid;
    adInfo.parent = true;
    adInfo.level = "P";
    adInfo.requestId = UuidUtils.randomUuid();
    if (adArray == null) {
      return adInfo;
    }
    for (int i = 0; i < adArray.length(); i++) {
      try {
        // An entry that is not an object, has no "id", or fails parse is skipped without a log;
        // the rest are added in array order.
        JSONObject adItem = adArray.getJSONObject(i);
        AdInfo subInfo = AdInfo.parse(pid, adItem.getString("id"));
        if (subInfo.isValid()) {
          subInfo.enablePreload = adItem.optBoolean("preload",true);
          subInfo.enable = adItem.optBoolean("enable", true);
          // Each item may override the timeout, which defaults to AdConfig.getDefaultTimeout();
          // the delay defaults to 0 and the level "w" defaults to "N".
          subInfo.maxLoadingTime = adItem.optLong("timeout", AdConfig.getDefaultTimeout());
          subInfo.delayTime = adItem.optLong("delay", 0);
          subInfo.level = adItem.optString("w", "N");
          subInfo.requestId = adInfo.requestId;
          adInfo.addChild(subInfo);
        }
      } catch (Exception ex) {

      }
    }
    return adInfo;
  }

  /**
   * A child equal to an existing one is removed and added again at the end; for example, adding a
   * again to [a,b,c] gives [b,c,a] with a.weight 3, while c also keeps weight 3.
   */
  public void addChild(AdInfo adInfo) {
    if (adInfo == null || adInfo == this) {
      return;
    }
    children.remove(adInfo);
    valid = true;
    children.add(adInfo);
    adInfo.weight = children.size();
    // The parent takes the id, type, render type and native style of the child added last, but not
    // its banner size.
    updateFrom(adInfo);
  }

  /**
   * 超时时间
   */
  public long getTimeout() {
    // A parent waits for its slowest child; for example, children with 5000+0 and 3000+4000 give
    // 7000, and when no child sum is above 0 the parent falls back to its own maxLoadingTime.
    if (!parent) return maxLoadingTime;
    long timeout = 0;
    for (AdInfo adInfo : children) {
      if (adInfo.maxLoadingTime + adInfo.delayTime > timeout) {
        timeout = adInfo.maxLoadingTime + adInfo.delayTime;
      }
    }
    if (timeout > 0) return timeout;
    return maxLoadingTime;
  }

  @Override
  public int hashCode() {
    // Parents hash by the pid after AdUtils.stripFragment, so parents built for different
    // fragments of one slot can compare equal.
    if (parent) {
      return AdUtils.stripFragment(pid).hashCode();
    } else {
      return adId.hashCode();
    }
  }

  public List<AdInfo> getSortedChildren() {
    // Reversing a copy leaves children in their order, but the child objects are shared, so the
    // request id is written into the real children, and the entry added last comes first.
    ArrayList<AdInfo> adInfo2s = new ArrayList<>(children);
    for (AdInfo adInfo2 : adInfo2s) {
      adInfo2.setRequestId(requestId);
    }
    Collections.reverse(adInfo2s);
    return adInfo2s;
  }

  public void updateFrom(AdInfo adInfo) {
    if (adInfo == this) {
      return;
    }
    // Only a parent takes fields from a single ad; copying between two parents or two single ads
    // does nothing.
    if (isParent() && !adInfo.isParent()) {
      this.adId = adInfo.getAdId();
      this.type = adInfo.getType();
      this.renderType = adInfo.renderType;
      this.nativeStyle = adInfo.nativeStyle;
    }
  }

  public String getAdId() {
    return adId;
  }

  public List<AdInfo> getChildren() {
    return children;
  }

  public BannerSize getBannerSize() {
    return bannerSize;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // Equality follows hashCode, which is what lets the remove in addChild find an earlier entry
    // with the same ad id.
    return obj instanceof AdInfo && obj.hashCode() == hashCode();
  }

  public long getDelayTime() {
    return delayTime;
  }

  public String getLevel() {
    return level;
  }

  public NativeStyle getNativeStyle() {
    return nativeStyle;
  }

  public String getPid() {
    return pid;
  }

  public AdProvider getProvider() {
    return provider;
  }

  public String getRenderType() {
    return renderType;
  }

  public AdType getType() {
    return type;
  }

  public String getUnitId() {
    return unitId;
  }

  public String getRequestId() {
    return requestId;
  }

  public int getWeight() {
    return weight;
  }

  public boolean isEnable() {
    return enable;
  }

  public boolean isEnablePreload() {
    return enablePreload;
  }

  public boolean isParent() {
    return parent;
  }

  @Override
  public String toString() {
    return "AdInfo{" +
        "mPid='" + pid + '\'' +
        ", mAdId='" + adId + '\'' +
        ", mProvider=" + provider +
        ", mType=" + type +
        ", mRenderType='" + renderType + '\'' +
        ", mBannerSize=" + bannerSize +
        ", mNativeStyle=" + nativeStyle +
        ", mUnitId='" + unitId + '\'' +
        ", mEnable=" + enable +
        ", mEnablePreload=" + enablePreload +
        ", mAdInfos=" + children +
        ", mIsParent=" + parent +
        ", mDelayTime=" + delayTime +
        ", mWeight=" + weight +
        ", mLevel=" + level +
        ", mMaxLoadingTime=" + maxLoadingTime +
        ", mValid=" + valid +
        '}';
  }

  public boolean isValid() {
    return this.valid;
  }

  public AdType getAdType() {
    return type;
  }

  /**
   * The slot as requested, fragment included ("pdb1#3"), so loads for one list position can be
   * told apart.
   */
  public String getKey() {
    return pid;
  }

  /**
   * The key a renderer is chosen by: the render type.
   */
  public String getAdKey() {
    return renderType;
  }

  private AdStyleConfig styleConfig;

  /**
   * Reads the card style of this placement from the ad feed config (an object under the pid) once;
   * a missing or unreadable entry gives the default style.
   */
  public void checkStyle() {
    // The result is cached after the first call, even when it is the default style.
    if (styleConfig != null) {
      return;
    }
    AdStyleConfig style = null;
    try {
      // The feed config is parsed as a JSON object and looked up by the stripped pid, so every
      // fragment of a slot reads the same entry.
      JSONObject o = new JSONObject(ConfigLoader.getInstance().getAdFeedConf()).optJSONObject(AdUtils.stripFragment(pid));
      if (o != null) {
        style = new Moshi.Builder().build().adapter(AdStyleConfig.class).fromJson(o.toString());
      }
    } catch (Exception ex) {
      Logger.d("AD.AdInfo", "checkStyle: " + ex);
    }
    styleConfig = style != null ? style : new AdStyleConfig();
  }

  public AdStyleConfig getStyleConfig() {
    return styleConfig;
  }
}
