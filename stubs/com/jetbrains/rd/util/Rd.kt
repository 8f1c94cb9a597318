// Stand-in for rd-core's logging and statics: a switchable logger over the platform Logger, per-type stacks of statics,
// and adding to a viewable list for a lifetime.
package com.jetbrains.rd.util

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ViewableList
import kotlin.reflect.KClass

enum class LogLevel { Trace, Debug, Info, Warn, Error, Fatal }

class SwitchLogger(category: String) {
  private val logger = Logger.getInstance(category)

  fun isEnabled(level: LogLevel): Boolean = when (level) {
    LogLevel.Trace -> logger.isTraceEnabled
    LogLevel.Debug, LogLevel.Info -> logger.isDebugEnabled
    else -> true
  }

  fun log(level: LogLevel, message: Any?, throwable: Throwable?) {
    when (level) {
      LogLevel.Trace -> logger.trace(message?.toString())
      LogLevel.Debug -> logger.debug(message?.toString(), throwable)
      LogLevel.Info -> logger.info(message?.toString(), throwable)
      LogLevel.Warn -> logger.warn(message?.toString(), throwable)
      else -> logger.error(message?.toString(), throwable)
    }
  }
}

fun getLogger(category: String): SwitchLogger = SwitchLogger(category)

interface ILoggerFactory {
  fun getLogger(category: String): SwitchLogger
}

/** A stack of values of one type; the last pushed one is in force. */
class Statics<T : Any> private constructor() {
  private val stack = ArrayList<T>()
  val value: T? get() = synchronized(stack) { stack.lastOrNull() }

  fun push(value: T) = synchronized(stack) { stack.add(value) }

  companion object {
    private val all = HashMap<KClass<*>, Statics<*>>()
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(type: KClass<T>): Statics<T> = synchronized(all) { all.getOrPut(type) { Statics<T>() } as Statics<T> }
  }
}

/** Adds [value] unless the list holds it, and removes it when [lifetime] ends. */
fun <T : Any> ViewableList<T>.addUnique(lifetime: Lifetime, value: T) {
  if (contains(value)) return
  add(value)
  lifetime.onTermination { remove(value) }
}
