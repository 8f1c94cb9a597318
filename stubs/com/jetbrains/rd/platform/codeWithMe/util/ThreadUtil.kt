// Stand-in for the maker's rd-platform thread helpers: stops a worker thread by interrupting it and waiting for it.
package com.jetbrains.rd.platform.codeWithMe.util

object ThreadUtil {
  fun gracefullyJoinThread(thread: Thread, timeoutMillis: Long = 5000) {
    if (thread === Thread.currentThread()) return
    thread.interrupt()
    thread.join(timeoutMillis)
  }
}
