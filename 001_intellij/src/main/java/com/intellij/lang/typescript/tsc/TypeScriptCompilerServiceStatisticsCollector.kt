package com.intellij.lang.typescript.tsc

import com.intellij.lang.javascript.psi.JSType
import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the conversions of the service's types into JSTypes, for the type evaluator tracer: the converted ones, and the
 * failed ones by the flags of their type.
 */
@Service(Service.Level.APP)
class TypeScriptCompilerServiceStatisticsCollector(val cs: CoroutineScope) {
  private val succeeded = AtomicInteger()
  private val failed = AtomicInteger()
  private val failedTypeFlags = ConcurrentHashMap<Int, Int>()

  fun typeConverted(flags: Int, result: JSType?) {
    if (result != null) {
      succeeded.incrementAndGet()
    }
    else {
      failed.incrementAndGet()
      // Failures are counted per flags value: two failed conversions with flags 8 give {8=2}.
      failedTypeFlags.merge(flags, 1, Int::plus)
    }
  }

  val responseStatistics: TypeScriptCompilerServiceResponseStatistics
    get() = TypeScriptCompilerServiceResponseStatistics(succeeded.get(), failed.get(), HashMap(failedTypeFlags), emptySet(), emptySet())
}
