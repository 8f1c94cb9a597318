package com.intellij.docker.utils

import com.intellij.openapi.diagnostic.Logger

/** The value, or null with the failure logged. */
fun <T> Result<T?>.getOrNullAndLogException(logger: Logger): T? = getOrElse {
  // The failure is logged as a warning, not rethrown, so callers see only null.
  logger.warn(it)
  null
}

/** The array, or an empty one with the failure logged. */
inline fun <reified T> Result<Array<T>>.getOrEmptyArrayAndLogException(logger: Logger): Array<T> = getOrElse {
  logger.warn(it)
  emptyArray()
}
