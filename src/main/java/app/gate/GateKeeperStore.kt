/*
 * Caches gate keepers in memory for each app id, keyed by name within each app.
 */
package app.gate

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {
    private val cache = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()
    /**
     * Returns null only if nothing was saved for the app; an empty save gives an empty list.
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? {
        val gateKeeperList = cache[appId] ?: return null
        return gateKeeperList.values.toList()
    }

    /**
     * Replaces the app's whole set; a repeated name keeps its last entry.
     */
    fun saveGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val map = ConcurrentHashMap<String, GateKeeper>()
        for (gateKeeper in gateKeeperList) {
            map[gateKeeper.name] = gateKeeper
        }
        cache[appId] = map
    }
}
