// Stand-in for the platform's NlsMessages: durations in words.
package com.intellij.ide.nls

object NlsMessages {
  /** E.g. "15 ms", "2 s 40 ms", "1 m 5 s". */
  @JvmStatic
  fun formatDuration(millis: Long): String = when {
    millis < 1000 -> "$millis ms"
    millis < 60_000 -> "${millis / 1000} s ${millis % 1000} ms"
    else -> "${millis / 60_000} m ${millis % 60_000 / 1000} s"
  }
}
