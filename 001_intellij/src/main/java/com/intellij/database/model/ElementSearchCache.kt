package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.Family

/**
 * Where the searchers of one introspection keep what they looked up; the searchers here scan their
 * families, so it holds nothing yet.
 */
class ElementSearchCache

fun <T : BasicElement, D> searchElement(cache: ElementSearchCache): ElementChecker<T, D> = ElementChecker(cache)

/** Finds the element that matches some data, or null. */
interface ElementSearcher<T : BasicElement, D> {
  fun find(data: D): T?
}

/** Finds the element that matches some data, creating it when there is none. */
interface ElementSearcherNN<T : BasicElement, D> : ElementSearcher<T, D> {
  override fun find(data: D): T
}

class ElementSearcherNNImpl<T : BasicElement, D>(private val searcher: ElementSearcher<T, D>, private val creator: ((D) -> T)?) : ElementSearcherNN<T, D> {
  override fun find(data: D): T =
    searcher.find(data) ?: creator?.invoke(data) ?: throw NoSuchElementException("No element for $data")
}

/** Looks for the element in one family, through the family optimizer of the checker. */
open class FamilySearcher<T : BasicElement, D>(val checker: ElementChecker<T, D>, val family: Family<out T>) : ElementSearcher<T, D> {
  var optimizer: FamilyOptimizer<T, D> = checker.defaultOptimizer.create(checker, family)

  override fun find(data: D): T? = optimizer.find(data)
}

class OrSearcher<T : BasicElement, D>(private val searchers: List<ElementSearcher<T, D>>) : ElementSearcher<T, D> {
  override fun find(data: D): T? = searchers.firstNotNullOfOrNull { it.find(data) }
}

class ChooseSearcher<T : BasicElement, D>(val cache: ElementSearchCache, private val chooser: (D) -> ElementSearcher<T, D>) : ElementSearcher<T, D> {
  override fun find(data: D): T? = chooser(data).find(data)
}

/** Finds in a family the element the checker accepts for the data. */
interface FamilyOptimizer<T : BasicElement, D> {
  fun find(data: D): T?

  /** From how many elements on the optimizer indexes the family. */
  fun setOptimizeAt(count: Int)

  fun interface Factory<T : BasicElement, D> {
    fun create(checker: ElementChecker<T, D>, family: Family<out T>): FamilyOptimizer<T, D>
  }
}

open class NotOptimizedOptimizer<T : BasicElement, D>(val checker: ElementChecker<T, D>, val family: Family<out T>) : FamilyOptimizer<T, D> {
  override fun find(data: D): T? = family.firstOrNull { checker.check(it, data) }

  override fun setOptimizeAt(count: Int) {}
}

/** Looks up by object id; the checker compares the ids. */
class FamilyIdOptimizer<T : BasicElement, D>(val idGetter: (D) -> Long, checker: ElementChecker<T, D>, family: Family<out T>) :
  NotOptimizedOptimizer<T, D>(checker, family)

/** Looks up by an indexed value; the checker compares the values. */
class FamiliesIndexedValueOptimizer<T : BasicElement, D, V>(val valGetter: (D) -> V, val objectValGetter: (T) -> V, val objectValSetter: (T, V) -> Unit,
                                                           checker: ElementChecker<T, D>, family: Family<out T>) :
  NotOptimizedOptimizer<T, D>(checker, family)

/** Remembers what the searcher found for each key of the data, so that many rows of one element search for it once. */
class ElementCache<T : BasicElement, D>(private val searcher: ElementSearcher<T, D>, private val key: (D) -> Any) {
  private val found = HashMap<Any, T?>()

  fun find(data: D): T? = found.getOrPut(key(data)) { searcher.find(data) }
}
