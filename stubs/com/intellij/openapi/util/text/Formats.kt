// Stand-in for the platform's Formats: a duration as "1 h 2 m 3 s 40 ms", leaving out zero units.
package com.intellij.openapi.util.text

import java.time.Duration

object Formats {
  @JvmStatic
  fun formatDuration(duration: Duration): String {
    val parts = listOf(duration.toHours() to "h", duration.toMinutesPart().toLong() to "m",
                       duration.toSecondsPart().toLong() to "s", duration.toMillisPart().toLong() to "ms")
      .filter { it.first != 0L }.map { "${it.first} ${it.second}" }
    return if (parts.isEmpty()) "0 ms" else parts.joinToString(" ")
  }
}
