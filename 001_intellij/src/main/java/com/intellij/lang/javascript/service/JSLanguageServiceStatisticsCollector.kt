package com.intellij.lang.javascript.service

import com.intellij.openapi.components.Service
import java.util.concurrent.atomic.AtomicLong

/**
 * Counts what language service processes answered in tests: the number of output chunks and their characters.
 */
@Service(Service.Level.APP)
class JSLanguageServiceStatisticsCollector {
  private val responses = AtomicLong()
  private val characters = AtomicLong()

  fun responseReceived(length: Int) {
    responses.incrementAndGet()
    // The two counters are separate atomics, so a reader may see a count and a character total
    // from different moments.
    characters.addAndGet(length.toLong())
  }

  val responseCount: Long get() = responses.get()
  val responseCharacters: Long get() = characters.get()
}
