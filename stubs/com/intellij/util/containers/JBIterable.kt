// Stand-in for the platform's JBIterable (a lazy, chainable Iterable).
package com.intellij.util.containers

import com.intellij.openapi.util.Condition
import com.intellij.util.Function

abstract class JBIterable<E> : Iterable<E> {
  @Suppress("UNCHECKED_CAST")
  fun <I : Iterator<E>> typedIterator(): I = iterator() as I

  fun <T> transform(function: Function<in E, out T>): JBIterable<T> {
    val source = this
    return of { source.iterator().asSequence().map { function.`fun`(it) }.iterator() }
  }

  fun <T> map(function: Function<in E, out T>): JBIterable<T> = transform(function)

  fun filter(condition: Condition<in E>): JBIterable<E> {
    val source = this
    return of { source.iterator().asSequence().filter { condition.value(it) }.iterator() }
  }

  fun <T> filter(type: Class<T>): JBIterable<T> {
    val source = this
    return of { source.iterator().asSequence().filter { type.isInstance(it) }.map { type.cast(it) }.iterator() }
  }

  fun <T> filterMap(function: Function<in E, out T?>): JBIterable<T> {
    val source = this
    return of { source.iterator().asSequence().mapNotNull { function.`fun`(it) }.iterator() }
  }

  fun <T> flatten(function: Function<in E, out Iterable<T>>): JBIterable<T> {
    val source = this
    return of { source.iterator().asSequence().flatMap { function.`fun`(it).asSequence() }.iterator() }
  }

  fun <C : MutableCollection<in E>> addAllTo(collection: C): C {
    for (e in this) collection.add(e)
    return collection
  }

  fun toList(): List<E> = addAllTo(ArrayList())

  /** This one's elements, then those of [other]. */
  fun append(other: Iterable<E>): JBIterable<E> = from(toList() + other)

  fun sort(comparator: Comparator<in E>): JBIterable<E> = from(toList().sortedWith(comparator))

  fun isEmpty(): Boolean = !iterator().hasNext()

  fun isNotEmpty(): Boolean = !isEmpty()

  /** The elements as they are now, read once. */
  fun collect(): JBIterable<E> = from(toList())

  /** The elements after the first ones the condition accepts. */
  fun skipWhile(condition: Condition<in E>): JBIterable<E> {
    val source = this
    return of { source.iterator().asSequence().dropWhile { condition.value(it) }.iterator() }
  }

  fun take(count: Int): JBIterable<E> {
    val source = this
    return of { source.iterator().asSequence().take(count).iterator() }
  }

  fun first(): E? = iterator().let { if (it.hasNext()) it.next() else null }

  fun size(): Int = count()

  /** The only element, or null when there are none or several. */
  fun single(): E? = iterator().let { if (!it.hasNext()) null else it.next().takeIf { _ -> !it.hasNext() } }

  fun toArray(array: Array<E>): Array<E> = (this as Iterable<E>).toList().toCollection(ArrayList()).toArray(array)

  /** GROUP: the runs of consecutive elements on which the condition gives the same answer; BEFORE: a new run before each element it accepts. */
  enum class Split { GROUP, BEFORE }

  /**
   * Only GROUP and BEFORE exist here, while the platform's Split also has AFTER, AROUND and OFF.
   */
  fun split(mode: Split, condition: Condition<in E>): JBIterable<JBIterable<E>> {
    val source = this
    return of {
      val groups = ArrayList<JBIterable<E>>()
      var run = ArrayList<E>()
      var last: Boolean? = null
      for (e in source) {
        val value = condition.value(e)
        if (if (mode == Split.BEFORE) value && run.isNotEmpty() else last != null && value != last) { groups.add(from(run)); run = ArrayList() }
        run.add(e)
        last = value
      }
      if (run.isNotEmpty()) groups.add(from(run))
      groups.iterator()
    }
  }

  override fun toString(): String = toList().toString()

  companion object {
    private fun <E> of(iterator: () -> Iterator<E>): JBIterable<E> = object : JBIterable<E>() {
      override fun iterator(): Iterator<E> = iterator()
    }

    @JvmStatic
    fun <E> from(iterable: Iterable<E>?): JBIterable<E> =
      iterable as? JBIterable<E> ?: of { (iterable ?: emptyList()).iterator() }

    @JvmStatic
    fun <E> of(vararg elements: E): JBIterable<E> = from(elements.toList())

    @JvmStatic
    fun <E> empty(): JBIterable<E> = from(emptyList())

    /** Used by tree traversals: the iterable hands out a fresh iterator of the given kind each time. */
    @JvmStatic
    fun <E> generate(iterator: () -> Iterator<E>): JBIterable<E> = of(iterator)

    /** [first], then what [next] gives of each element, up to the first null. */
    @JvmStatic
    fun <E : Any> generate(first: E?, next: Function<in E, out E?>): JBIterable<E> = of { generateSequence(first) { next.`fun`(it) }.iterator() }
  }
}

fun <E> Iterable<E>.asJBIterable(): JBIterable<E> = JBIterable.from(this)
