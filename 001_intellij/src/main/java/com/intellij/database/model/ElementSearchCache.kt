package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModNamingFamily

/**
 * Where the searchers of one introspection keep what they looked up; the searchers here scan their
 * families, so it holds nothing yet.
 */
class ElementSearchCache

/**
 * Each call makes a new checker over the cache.
 */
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
  /**
   * Found, else created, else NoSuchElementException. A null creator means nothing is ever
   * created.
   */
  override fun find(data: D): T =
    searcher.find(data) ?: creator?.invoke(data) ?: throw NoSuchElementException("No element for $data")
}

/** Looks for the element in one family, through the family optimizer of the checker; an element found is kept (renewed) in it. */
open class FamilySearcher<T : BasicElement, D>(val checker: ElementChecker<T, D>, val family: Family<out T>) : ElementSearcher<T, D> {
  /**
   * Built by the checker's default factory; may be replaced before searching.
   */
  var optimizer: FamilyOptimizer<T, D> = checker.defaultOptimizer.create(checker, family)

  /**
   * An element found in a modifiable family is renewed there; any other family returns it as it
   * is.
   */
  @Suppress("UNCHECKED_CAST")
  override fun find(data: D): T? = optimizer.find(data)?.also { (family as? ModFamily<T>)?.renew(it) }

  /** A new element of the family for the data: the optimizer gives it the values it looks up by, then init fills it. */
  fun create(data: D, init: T.(D) -> Unit): T {
    // Only a naming family can create elements.
    val naming = family as? ModNamingFamily<out T> ?: throw IllegalStateException("No element can be created in $family")
    // Order: the new element, then the lookup values from the optimizer, then init, which may
    // overwrite them.
    return naming.createNewOne().also { optimizer.initNew(it, data) }.apply { init(data) }
  }

  /** Finds the element of the data, or creates it. */
  fun orCreate(init: T.(D) -> Unit): ElementSearcherNN<T, D> = ElementSearcherNNImpl(this) { create(it, init) }
}

/** The first element one of the searchers finds. */
fun <T : BasicElement, D> or(vararg searchers: ElementSearcher<T, D>): ElementSearcher<T, D> = ElementChecker.or(searchers.toList())

/** Finds the element of the data, or makes it by the creator. */
fun <T : BasicElement, D> ElementSearcher<T, D>.orCreateElement(creator: (D) -> T): ElementSearcherNN<T, D> = ElementSearcherNNImpl(this, creator)

class OrSearcher<T : BasicElement, D>(private val searchers: List<ElementSearcher<T, D>>) : ElementSearcher<T, D> {
  // Searchers are tried in list order; those after the first hit are never called.
  override fun find(data: D): T? = searchers.firstNotNullOfOrNull { it.find(data) }
}

class ChooseSearcher<T : BasicElement, D>(val cache: ElementSearchCache, private val chooser: (D) -> ElementSearcher<T, D>) : ElementSearcher<T, D> {
  /**
   * The searcher is chosen anew for each data value.
   */
  override fun find(data: D): T? = chooser(data).find(data)
}

/** Finds in a family the element the checker accepts for the data. */
interface FamilyOptimizer<T : BasicElement, D> {
  fun find(data: D): T?

  /** From how many elements on the optimizer indexes the family. */
  fun setOptimizeAt(count: Int)

  /** Gives a new element the values this optimizer looks up by. */
  fun initNew(e: T, data: D) {}

  fun interface Factory<T : BasicElement, D> {
    fun create(checker: ElementChecker<T, D>, family: Family<out T>): FamilyOptimizer<T, D>
  }
}

open class NotOptimizedOptimizer<T : BasicElement, D>(val checker: ElementChecker<T, D>, val family: Family<out T>) : FamilyOptimizer<T, D> {
  /**
   * A linear scan; the first element the checker accepts wins, in family order.
   */
  override fun find(data: D): T? = family.firstOrNull { checker.check(it, data) }

  /**
   * Does nothing, since this optimizer keeps no index.
   */
  override fun setOptimizeAt(count: Int) {}
}

/** Looks up by object id; the checker compares the ids. */
class FamilyIdOptimizer<T : BasicElement, D>(val idGetter: (D) -> Long, checker: ElementChecker<T, D>, family: Family<out T>) :
  NotOptimizedOptimizer<T, D>(checker, family)

/** Looks up by an indexed value; the checker compares the values. */
class FamiliesIndexedValueOptimizer<T : BasicElement, D, V>(val valGetter: (D) -> V, val objectValGetter: (T) -> V, val objectValSetter: (T, V) -> Unit,
                                                           checker: ElementChecker<T, D>, family: Family<out T>) :
  NotOptimizedOptimizer<T, D>(checker, family) {
  /**
   * The new element takes the data's value, so a later search with the same value finds it.
   */
  override fun initNew(e: T, data: D) = objectValSetter(e, valGetter(data))
}

/** Remembers what the searcher found for each key of the data, so that many rows of one element search for it once. */
class ElementCache<T : BasicElement, D>(private val searcher: ElementSearcher<T, D>, private val key: (D) -> Any) {
  /**
   * Keys need equals and hashCode. getOrPut stores a miss, but a stored null reads as absent.
   */
  private val found = HashMap<Any, T?>()

  /**
   * Only hits are reused; a miss searches again for every row with that key.
   */
  fun find(data: D): T? = found.getOrPut(key(data)) { searcher.find(data) }
}
