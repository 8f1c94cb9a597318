// Stand-in for the platform's RunOnceUtil: runs a task once per id for this process.
package com.intellij.ide.util

import java.util.concurrent.ConcurrentHashMap

object RunOnceUtil {
  /**
   * Forgotten at exit, unlike the platform.
   */
  private val done = ConcurrentHashMap.newKeySet<String>()

  @JvmStatic
  fun runOnceForApp(id: String, activity: () -> Unit): Boolean {
    if (!done.add(id)) return false
    activity()
    return true
  }
}
