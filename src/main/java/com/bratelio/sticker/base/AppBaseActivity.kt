/*
 * Wraps the base context with LocaleWrapper before attaching it, but only when ConfigLoader.isEu()
 * is true; otherwise it passes the context unchanged.
 */
package com.bratelio.sticker.base

import android.content.Context
import app.core.BaseActivity
import locale.LocaleWrapper
import app.config.ConfigLoader

open class AppBaseActivity: BaseActivity() {
    override fun attachBaseContext(newBase: Context) {
        val context = if (ConfigLoader.isEu()) LocaleWrapper.wrap(newBase) else newBase
        super.attachBaseContext(context)
    }
}
