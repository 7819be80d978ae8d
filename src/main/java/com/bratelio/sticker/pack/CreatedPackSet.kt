package com.bratelio.sticker.pack

import prefs.Preferences

object CreatedPackSet {
    // Identifiers of the packs created in the app, as stored in the preferences.
    private var createdPackIds: LinkedHashSet<String> =
        LinkedHashSet(Preferences.getInstance().getArray("key_created_new_pack_set").toList())


    /**
     * Reloads the ids from preferences, because the set read on first use is not otherwise
     * updated.
     */
    fun refresh() {
        createdPackIds = LinkedHashSet(Preferences.getInstance().getArray("key_created_new_pack_set").toList())
    }
}
