/*
 * Counts JavaScript type evaluations and service responses, keeping responses served from a cache
 * apart from the rest. Callers report each event through responseReady or typeEvaluated, and
 * atomic integers keep increments from concurrent callers from being lost. On dispose, both
 * response counts are read and zeroed, and a summary is logged. State.isEnabled holds in unit-test
 * or internal mode.
 */
package com.intellij.lang.javascript.psi.resolve

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import java.util.concurrent.atomic.AtomicInteger

@Service(Service.Level.APP)
class JSEvaluationStatisticsCollector : Disposable {
  private val responsesReceived: AtomicInteger = AtomicInteger(0)
  private val responsesGotFromCache: AtomicInteger = AtomicInteger(0)
  private val evaluatedTypes: AtomicInteger = AtomicInteger(0)

  /**
   * Each response raises exactly one counter, so the two counts never overlap.
   */
  fun responseReady(isFromCache: Boolean) {
    if (isFromCache) responsesGotFromCache.incrementAndGet()
    else responsesReceived.incrementAndGet()
  }

  fun typeEvaluated() {
    evaluatedTypes.incrementAndGet()
  }

  fun getEvaluatedTypeCount(): Int {
    return evaluatedTypes.get()
  }

  /** The same count, read as a property (callers ask it in both forms). */
  val evaluatedTypeCount: Int @JvmName("evaluatedTypeCount") get() = getEvaluatedTypeCount()

  /**
   * With reset true the count is read and zeroed in one atomic step, so an increment landing
   * between them isn't lost.
   */
  fun getResponseReceivedCount(reset: Boolean = false): Int {
    return if (reset) responsesReceived.getAndSet(0) else responsesReceived.get()
  }

  fun getResponseGotFromCacheCount(reset: Boolean = false): Int {
    return if (reset) responsesGotFromCache.getAndSet(0) else responsesGotFromCache.get()
  }

  override fun dispose() {
    val responseReceivedCount = getResponseReceivedCount(reset = true)
    // When no response came from the service, nothing is logged, even if cached results were
    // counted.
    if (responseReceivedCount > 0) {
      val builder = StringBuilder()
      printEvaluationStatistics(responseReceivedCount, getResponseGotFromCacheCount(reset = true), builder)
      logger<JSEvaluationStatisticsCollector>().info(builder.toString())
    }
  }

  object State {
    val isEnabled: Boolean
      get() = ApplicationManager.getApplication().isUnitTestMode || ApplicationManager.getApplication().isInternal

    /** The same, asked by a call (callers ask it in both forms). */
    @JvmName("isEnabledNow")
    fun isEnabled(): Boolean = isEnabled
  }
}
