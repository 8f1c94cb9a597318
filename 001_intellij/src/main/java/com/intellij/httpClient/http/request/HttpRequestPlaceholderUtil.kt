package com.intellij.httpClient.http.request

/**
 * Placeholders are the `{{$placeholder}}` dynamic variables that generated requests leave where the user has to put a
 * value (e.g. a path parameter of an endpoint); a request that still has one is not ready to run.
 */
object HttpRequestPlaceholderUtil {
  const val PLACEHOLDER: String = "placeholder"

  /** Whether [name], a variable's name with or without its `$` sign, is the placeholder. */
  fun isPlaceholder(name: String?): Boolean = name != null && name.trim().removePrefix("$").trim() == PLACEHOLDER
}
