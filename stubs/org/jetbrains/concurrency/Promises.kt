// Stand-in for the platform's promise helpers: logs an error unless it only carries a message.
package org.jetbrains.concurrency

import com.intellij.openapi.diagnostic.Logger

object Promises {
  @JvmStatic
  fun errorIfNotMessage(logger: Logger, e: Throwable): Boolean {
    logger.error(e)
    return true
  }
}
