/*
 * Keeps static allowlist and blocklist sets of ad source identifiers from AdPlacementIds, stored
 * as String.hashCode values, and answers membership queries by hash. The sets are filled once in
 * the static initializer, with every name added before any hashing, and the shown methods only
 * read them afterwards. Callers must pass the hashCode of the source name, not the name itself.
 */
package ad.render2;

import java.util.HashSet;
import java.util.Set;

import adconfig.AdPlacementIds;

/**
 * 类描述:
 * AdSourceFilter
 * 广告源筛选器
 * <p>
 * 功能:
 * 1. 维护支持的广告源列表
 * 2. 维护黑名单广告源列表
 * 3. 提供广告源过滤功能
 */
public class AdSourceFilter {

    // 支持的广告源列表
    private static Set<String> supportedSourceNames = new HashSet<>();
    /**
     * Derived from supportedSourceNames, so it holds one entry per distinct name, because
     * duplicate names collapse in the HashSet before hashing.
     */
    private static Set<Integer> supportedSourceHashes = new HashSet<>();
    // 不支持的广告源列表
    private static Set<Integer> blockedSourceHashes = new HashSet<>();
    
    static {
        // 初始化支持的广告源列表
        supportedSourceNames.add(AdPlacementIds.SOURCE_1);
        supportedSourceNames.add(AdPlacementIds.SOURCE_2);
        supportedSourceNames.add(AdPlacementIds.SOURCE_3);
        supportedSourceNames.add(AdPlacementIds.SOURCE_4);
        supportedSourceNames.add(AdPlacementIds.SOURCE_5);
        supportedSourceNames.add(AdPlacementIds.SOURCE_6);
        supportedSourceNames.add(AdPlacementIds.SOURCE_7);
        supportedSourceNames.add(AdPlacementIds.SOURCE_8);
        
        supportedSourceNames.add(AdPlacementIds.SOURCE_9);
        supportedSourceNames.add(AdPlacementIds.SOURCE_10);
        supportedSourceNames.add(AdPlacementIds.SOURCE_11);
        supportedSourceNames.add(AdPlacementIds.SOURCE_12);
        supportedSourceNames.add(AdPlacementIds.SOURCE_13);

        supportedSourceNames.add(AdPlacementIds.SOURCE_14);
        supportedSourceNames.add(AdPlacementIds.SOURCE_15);
        supportedSourceNames.add(AdPlacementIds.SOURCE_16);
        supportedSourceNames.add(AdPlacementIds.SOURCE_17);

        supportedSourceNames.add(AdPlacementIds.SOURCE_18);
        supportedSourceNames.add(AdPlacementIds.SOURCE_19);
        supportedSourceNames.add(AdPlacementIds.SOURCE_20);
        
        supportedSourceNames.add(AdPlacementIds.SOURCE_21);
        
        supportedSourceNames.add(AdPlacementIds.SOURCE_22);
        
        supportedSourceNames.add(AdPlacementIds.SOURCE_23);
        supportedSourceNames.add(AdPlacementIds.SOURCE_24);
        supportedSourceNames.add(AdPlacementIds.SOURCE_25);
        
        supportedSourceNames.add(AdPlacementIds.SOURCE_26);
        supportedSourceNames.add(AdPlacementIds.SOURCE_27);
        supportedSourceNames.add(AdPlacementIds.SOURCE_28);
        supportedSourceNames.add(AdPlacementIds.SOURCE_29);
        
        supportedSourceNames.add(AdPlacementIds.SOURCE_30);
        
        supportedSourceNames.add(AdPlacementIds.SOURCE_31);

        // Runs after every name is added, so each listed source gets a hash. SOURCE_7 lands here
        // as supported and is also added to the blocklist below, so it passes isSupportedHash yet
        // fails isNotBlocked.
        for (String str : supportedSourceNames) {
            supportedSourceHashes.add(str.hashCode());
        }
        
        // 初始化黑名单广告源列表
        blockedSourceHashes.add(AdPlacementIds.SOURCE_7.hashCode());
    }
    
    /**
     * 判断是否为支持的广告源
     *
     * @param sourceHash 广告源哈希值
     * @return 是否为支持的广告源
     */
    public static boolean isSupportedHash(int sourceHash) {
        // A pure set lookup: any int that matches no listed hash, such as the hash of an unknown
        // name, returns false.
        return supportedSourceHashes.contains(sourceHash);
    }

    /**
     * 判断是否为非黑名单广告源
     *
     * @param sourceHash 广告源哈希值
     * @return 是否为非黑名单广告源
     */
    public static boolean isNotBlocked(int sourceHash) {
        // An inverse lookup: every hash except the blocked one returns true, even hashes absent
        // from the supported set, so pair it with isSupportedHash when both rules apply.
        return !blockedSourceHashes.contains(sourceHash);
    }

}
