package com.intellij.database.util

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement

/**
 * Paths of model elements from the root down.
 */
object BasicPaths {
  @JvmStatic
  fun of(element: BasicElement): BasicPath =
    BasicPath(generateSequence(element) { it.parent }.filter { it.kind != ObjectKind.ROOT }.map { it.name }.toList().asReversed())

  class BasicPath(val names: List<String>) {
    /** The names joined by dots, e.g. "PUBLIC.PERSON.ID". */
    val displayName: String get() = names.joinToString(".")
  }
}
