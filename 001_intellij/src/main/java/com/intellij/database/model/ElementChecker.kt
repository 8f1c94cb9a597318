/*
 * An immutable builder that accumulates a match condition and a default optimizer factory, then
 * turns into searchers over one or more families. Each builder call returns a copy, so one shared
 * checker can be extended in different directions without the branches affecting each other.
 */
package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.Family

data class ElementChecker<T : BasicElement, D>(val cacheHolder: ElementSearchCache,
                                               val defaultOptimizer: FamilyOptimizer.Factory<T, D> = notOptimizedOptimizer(),
                                               private val checker: ((T, D) -> Boolean)? = null) {
  /**
   * With no condition added yet, check is always true, so a bare checker matches everything.
   */
  fun check(e: T, data: D): Boolean = checker?.invoke(e, data) ?: true

  infix fun and(checker2: (T, D) -> Boolean): ElementChecker<T, D> {
    val me = this.checker
    // Conditions chain with a short-circuiting &&, earlier ones first. From an empty checker,
    // and(f) yields f alone, and a later and(g) yields f then g, with g skipped whenever f is
    // false.
    return copy(checker = me?.let { { e: T, data: D -> it(e, data) && checker2(e, data) } } ?: checker2)
  }

  fun byCondition(checker2: (T, D) -> Boolean): ElementChecker<T, D> = this and checker2

  /**
   * The new factory replaces the old one rather than combining with it. After byIndexedValue then
   * byId, the id optimizer is the default while both equality conditions still apply.
   */
  fun optimize(optimizer: FamilyOptimizer.Factory<T, D>): ElementChecker<T, D> = copy(defaultOptimizer = optimizer)

  fun inFamily(family: Family<out T>): FamilySearcher<T, D> = FamilySearcher(this, family)

  /**
   * A single family yields its FamilySearcher directly, while several are wrapped in an
   * OrSearcher.
   */
  fun inFamilies(vararg families: Family<out T>): ElementSearcher<T, D> = or(families.map(::inFamily))

  ////
  //decorators
  ////
  inline fun <X> prepare(block: (ElementChecker<T, D>) -> X): X = block(this)

  fun choose(chooser: (D) -> ElementSearcher<T, D>): ElementSearcher<T, D> = cacheHolder.choose(chooser)

  fun chooseNN(chooser: (D) -> ElementSearcherNN<T, D>): ElementSearcherNN<T, D> = cacheHolder.chooseNN(chooser)

  companion object {
    fun <T : BasicElement, D> or(searchers: List<ElementSearcher<T, D>>): ElementSearcher<T, D> =
      if (searchers.size == 1) searchers[0] else OrSearcher(searchers)

    fun <T : BasicElement, D> ElementSearchCache.choose(chooser: (D) -> ElementSearcher<T, D>) : ElementSearcher<T, D> =
      ChooseSearcher(this, chooser)

    fun <T : BasicElement, D> ElementSearchCache.chooseNN(chooser: (D) -> ElementSearcherNN<T, D>) : ElementSearcherNN<T, D> =
      ElementSearcherNNImpl(ChooseSearcher(this, chooser), null)
  }
}
