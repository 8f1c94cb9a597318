/*
 * Runs a teardown callback once a resource has gone unused for timeoutMs milliseconds. A countdown
 * job is launched on creation, and again each time the count of in-flight useService blocks drops
 * to zero; starting a use cancels it. All state is guarded by lock. The callback is cleared before
 * it runs, so it fires at most once. stopTracking, also called when the scope is cancelled, clears
 * it without running it.
 */
package com.intellij.lang.javascript.linter

import com.intellij.openapi.diagnostic.logger
import com.intellij.util.awaitCancellationAndInvoke
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * A helper class that is used to track the usage of some resource and invoke some callback if the resource is unused
 * during some time interval.
 */
internal class ServiceInactivityTracker private constructor(private val cs: CoroutineScope,
                                                            private val timeoutMs: Int,
                                                            private var tearDown: (() -> Unit)?) {
  private val lock = Any()
  private var runningServicesCount = 0
  private var waitAndTearDownJob = null as Job?

  init {
    require(timeoutMs > 0) {
      "Timeout should be positive"
    }

    cs.awaitCancellationAndInvoke {
      stopTracking()
    }

    // Counts down even before the first use, so a resource that is never used is still torn down.
    waitAndTearDownJob = launchWaitAndTearDownJob()
  }

  fun <R> useService(block: () -> R): R {
    try {
      useServiceStarted()
      return block()
    }
    finally {
      // Runs even if block throws, so a failing use still releases its count.
      useServiceFinished()
    }
  }

  private fun useServiceStarted(): Int {
    synchronized(lock) {
      waitAndTearDownJob?.cancel()
      waitAndTearDownJob = null

      return runningServicesCount++
    }
  }

  private fun useServiceFinished() {
    synchronized(lock) {
      if (waitAndTearDownJob != null) {
        logger<ServiceInactivityTracker>().error("waitAndTearDownJob must be null while service is in use")
        waitAndTearDownJob?.cancel()
        waitAndTearDownJob = null
      }

      runningServicesCount--

      if (runningServicesCount == 0 && tearDown != null) {
        // Once tearDown has run or tracking has stopped, it is null, so no further countdown is
        // scheduled.
        waitAndTearDownJob = launchWaitAndTearDownJob()
      }
    }
  }

  private fun launchWaitAndTearDownJob() = cs.launch {
    delay(timeoutMs.toLong())

    // The callback is taken under the lock but invoked after the lock is released.
    prepareToCallTearDown(this)?.invoke()
  }

  private fun prepareToCallTearDown(scope: CoroutineScope): (() -> Unit)? {
    synchronized(lock) {
      // A use that cancelled this job after the delay ended makes this throw, so tearDown is
      // skipped.
      scope.ensureActive()

      if (tearDown == null || runningServicesCount != 0 || waitAndTearDownJob == null) {
        logger<CoroutineScope>().error(
          "Unexpected state when it's time to call tearDown(): " +
          "tearDown is ${tearDown?.let { "not null" }}, " +
          "runningServicesCount = $runningServicesCount, " +
          "waitAndTearDownJob is ${waitAndTearDownJob?.let { "not null" }}")
      }

      val tearDownRef = tearDown
      tearDown = null
      waitAndTearDownJob = null
      return tearDownRef
    }
  }

  fun stopTracking() {
    synchronized(lock) {
      tearDown = null

      waitAndTearDownJob?.cancel()
      waitAndTearDownJob = null
    }
  }

  companion object {
    fun startTracking(cs: CoroutineScope, timeoutMs: Int, tearDown: () -> Unit): ServiceInactivityTracker {
      return ServiceInactivityTracker(cs, timeoutMs, tearDown)
    }
  }
}
