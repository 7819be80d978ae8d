package com.bratelio.sticker.http

import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The worker pool of the API requests; queued requests run in their compareTo order.
 */
object RequestExecutor {
    private val count = AtomicInteger()

    private val pool: ExecutorService by lazy {
        ThreadPoolExecutor(
            4, 4, 30L, TimeUnit.SECONDS, PriorityBlockingQueue<Runnable>()
        ) { r -> Thread(r, "api-request-" + count.incrementAndGet()).apply { isDaemon = true } }
    }

    @JvmStatic
    fun getExecutor(): ExecutorService = pool
}
