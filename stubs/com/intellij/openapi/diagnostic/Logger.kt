// Stand-in for the platform's Logger: writes warnings and errors to stderr; debug output when -Didea.debug.log=true.
package com.intellij.openapi.diagnostic

open class Logger(private val category: String) {
  open val isDebugEnabled: Boolean get() = java.lang.Boolean.getBoolean("idea.debug.log")
  /**
   * In this stub, trace is on exactly when debug is; the platform's Logger can turn trace on apart
   * from debug.
   */
  open val isTraceEnabled: Boolean get() = isDebugEnabled

  private fun log(level: String, message: Any?, t: Throwable?) {
    System.err.println("$level [$category] ${message ?: ""}")
    t?.printStackTrace()
  }

  open fun trace(message: String?) { if (isTraceEnabled) log("TRACE", message, null) }
  open fun trace(t: Throwable?) { if (isTraceEnabled) log("TRACE", null, t) }
  open fun debug(message: String?) { if (isDebugEnabled) log("DEBUG", message, null) }
  open fun debug(t: Throwable?) { if (isDebugEnabled) log("DEBUG", null, t) }
  open fun debug(message: String?, t: Throwable?) { if (isDebugEnabled) log("DEBUG", message, t) }
  open fun debug(message: String?, vararg details: Any?) { if (isDebugEnabled) log("DEBUG", message + details.joinToString(""), null) }
  /**
   * In this stub, info is printed only when idea.debug.log is true; the platform's Logger logs
   * info even when debug is off.
   */
  open fun info(message: String?) { if (isDebugEnabled) log("INFO", message, null) }
  open fun info(message: String?, t: Throwable?) { if (isDebugEnabled) log("INFO", message, t) }
  open fun info(t: Throwable?) { if (isDebugEnabled) log("INFO", null, t) }
  open fun warn(message: String?) = log("WARN", message, null)
  open fun warn(t: Throwable?) = log("WARN", null, t)
  open fun warn(message: String?, t: Throwable?) = log("WARN", message, t)
  /** Warns with the message; the throwable's trace is logged only when debugging. */
  open fun warnWithDebug(message: String?, t: Throwable?) = log("WARN", message, if (isDebugEnabled) t else null)
  open fun error(message: String?) = log("ERROR", message, null)
  open fun error(t: Throwable?) = log("ERROR", null, t)
  open fun error(message: String?, t: Throwable?) = log("ERROR", message, t)
  open fun error(message: String?, vararg details: String?) = log("ERROR", message + details.joinToString(" "), null)
  open fun error(message: String?, t: Throwable?, vararg details: String?) = log("ERROR", message + details.joinToString(" "), t)
  open fun error(message: String?, vararg attachments: Attachment) = log("ERROR", message, attachments.firstNotNullOfOrNull { it.throwable })

  open fun assertTrue(value: Boolean, message: Any?): Boolean {
    if (!value) error("Assertion failed: ${message ?: ""}")
    return value
  }

  open fun assertTrue(value: Boolean): Boolean = assertTrue(value, null)

  companion object {
    @JvmStatic
    fun getInstance(category: String): Logger = Logger(category)

    @JvmStatic
    fun getInstance(cl: Class<*>): Logger = Logger("#" + cl.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

fun logger(category: String): Logger = Logger.getInstance(category)

inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)

inline fun Logger.debug(e: Throwable? = null, lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage(), e)
}

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled) trace(lazyMessage())
}

/** The value, or null after logging the failure (a cancellation is thrown on). */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure {
  if (it is kotlinx.coroutines.CancellationException) throw it
  logger.error(it)
}.getOrNull()
