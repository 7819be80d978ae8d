package com.bratelio.sticker.http

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatcher the suspending API calls run on (the IO pool).
 */
object DispatcherHolder {
    @JvmStatic
    fun getDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
