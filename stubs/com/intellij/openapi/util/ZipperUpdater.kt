// Stand-in for the platform's ZipperUpdater: requests queued within the delay run once, after it.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import com.intellij.util.Alarm

class ZipperUpdater(private val delayMillis: Int, threadToUse: Alarm.ThreadToUse, parentDisposable: Disposable) {
  private val alarm = Alarm(threadToUse, parentDisposable)

  fun queue(runnable: Runnable) {
    alarm.cancelAllRequests()
    alarm.addRequest(runnable, delayMillis)
  }
}
