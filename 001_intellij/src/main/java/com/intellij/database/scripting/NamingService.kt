package com.intellij.database.scripting

import java.util.regex.Pattern

/**
 * Writes names into scripts of one SQL dialect, quoting them where the dialect needs it.
 */
interface NamingService {
  /**
   * The name as it goes into a script of this dialect.
   */
  fun nameToScript(name: String): String
}

/** True when the whole string matches the pattern. */
infix fun String.matches(pattern: Pattern): Boolean = pattern.matcher(this).matches()
