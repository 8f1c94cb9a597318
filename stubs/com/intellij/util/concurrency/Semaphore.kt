// Stand-in for the platform's Semaphore (down/up counting, starting with a number of holders) and its shared executor.
package com.intellij.util.concurrency

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Semaphore(initial: Int = 0) {
  private val lock = Object()
  private var count = initial

  fun down() = synchronized(lock) { count++ }
  fun up() = synchronized(lock) { count--; if (count <= 0) lock.notifyAll() }
  fun waitFor() = synchronized(lock) { while (count > 0) lock.wait() }
  fun waitFor(msTimeout: Long): Boolean = synchronized(lock) {
    if (count > 0) lock.wait(msTimeout)
    count <= 0
  }
}

object AppExecutorUtil {
  private val service: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "app-executor").apply { isDaemon = true } }

  @JvmStatic
  fun getAppExecutorService(): ExecutorService = service

  /** A pool that runs at most [maxThreads] of its tasks at once, in the order they were given. */
  @JvmStatic
  fun createBoundedApplicationPoolExecutor(name: String, maxThreads: Int): ExecutorService =
    java.util.concurrent.ThreadPoolExecutor(maxThreads, maxThreads, 1, java.util.concurrent.TimeUnit.MINUTES,
                                            java.util.concurrent.LinkedBlockingQueue()) { r -> Thread(r, name).apply { isDaemon = true } }
}
