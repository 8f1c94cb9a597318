/*
 * Predicate keeping columns whose name is not yet in the set of used names.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.model.basic.BasicLikeColumn

import java.util.HashSet

internal class UnusedColumnFilter(
  private val used: HashSet<String>
) : (BasicLikeColumn) -> Boolean {
  override fun invoke(it: BasicLikeColumn) = it.name !in used
}
