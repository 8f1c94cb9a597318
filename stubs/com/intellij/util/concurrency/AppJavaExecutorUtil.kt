// Stand-in for the platform's pooled executors: a task run on a thread of the application's pool.
package com.intellij.util.concurrency

import com.intellij.openapi.application.ApplicationManager

object AppJavaExecutorUtil {
  @JvmStatic
  fun executeOnPooledIoThread(task: Runnable) {
    ApplicationManager.getApplication().executeOnPooledThread(task)
  }
}
