package com.intellij.javascript.nodejs.monorepo

/**
 * How the name of a workspace package is joined to a name in its context, e.g. a run configuration's.
 */
enum class Delimiter(val text: String) {
  COLON(": "),
  SLASH("/"),
  DASH(" - ");

  fun compose(contextPackageName: String, baseName: String): String = contextPackageName + text + baseName

  /**
   * True only when the delimiter has text on both sides of its first occurrence. For example,
   * "app: build" is composed for COLON, but ": build" and "app: " are not.
   */
  fun isComposed(name: String): Boolean = name.indexOf(text).let { it > 0 && it + text.length < name.length }
}

/** The delimiter named by [value] (its name, in any case, or its text); [Delimiter.COLON] for anything else. */
fun parseDelimiter(value: String?): Delimiter {
  if (value.isNullOrBlank()) return Delimiter.COLON
  // Texts are compared trimmed, so "-" picks DASH and ":" picks COLON.
  return Delimiter.entries.firstOrNull { it.name.equals(value.trim(), ignoreCase = true) || it.text.trim() == value.trim() } ?: Delimiter.COLON
}
