/*
 * Overrides two hooks of x7.a_2 that take Glide-package types; each logs its own name under the
 * tag CustomGlideModule, and applyOptions also passes a new zg.a_2 to builder.b.
 */
package com.calrolin.imageworker.engine.imp

import android.content.Context
import androidx.annotation.Keep
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.bumptech.glide.l_2
import x7.a_2

/**
 * Keeps code shrinking from removing or renaming this class.
 */
@Keep
class CustomGlideModule : a_2() {

    override fun applyOptions(context: Context, builder: d_2) {
        eh.a_2.a.a("CustomGlideModule", "applyOptions")
        builder.b(zg.a_2())
    }

    /**
     * Only logs, so nothing is added to the registry here.
     */
    override fun registerComponents(context: Context, glide: c_2, registry: l_2) {
        eh.a_2.a.a("CustomGlideModule", "registerComponents")
    }
}
