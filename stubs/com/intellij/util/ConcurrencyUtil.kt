// Stand-in for the platform's concurrency helpers: a named executor of one daemon thread.
package com.intellij.util

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ConcurrencyUtil {
  @JvmStatic
  fun newSingleThreadExecutor(name: String): ThreadPoolExecutor =
    ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) { r -> Thread(r, name).apply { isDaemon = true } }
}
