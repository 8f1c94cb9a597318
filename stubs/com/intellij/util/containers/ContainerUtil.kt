// Stand-in for the platform's ContainerUtil (collection factories) and collection helpers.
package com.intellij.util.containers

import java.util.Collections

object ContainerUtil {
  @JvmStatic
  fun <T, V> map(collection: Iterable<T>, mapper: com.intellij.util.Function<in T, out V>): List<V> = collection.map { mapper.`fun`(it) }

  /** The mapped elements, in an array of [emptyArray]'s type. */
  @JvmStatic
  fun <T, V> map(array: Array<out T>, mapper: com.intellij.util.Function<in T, out V>, emptyArray: Array<V>): Array<V> {
    val result = java.util.Arrays.copyOf(emptyArray, array.size)
    array.forEachIndexed { i, element -> result[i] = mapper.`fun`(element) }
    return result
  }

  @JvmStatic
  fun <T> sorted(collection: Collection<T>, comparator: Comparator<in T>): List<T> = collection.sortedWith(comparator)

  /** A map of the pairs the function makes of the elements. */
  @JvmStatic
  fun <T, K, V> map2Map(collection: Collection<T>, mapper: com.intellij.util.Function<in T, out com.intellij.openapi.util.Pair<K, V>>): Map<K, V> =
    collection.associate { mapper.`fun`(it).let { pair -> pair.first to pair.second } }

  /** The list of the element, empty for null. */
  @JvmStatic
  fun <T> createMaybeSingletonList(element: T?): List<T> = if (element == null) emptyList() else listOf(element)

  @JvmStatic
  fun <T, V : Any> mapNotNull(collection: Collection<T>, mapper: com.intellij.util.Function<in T, out V?>): List<V> =
    collection.mapNotNull { mapper.`fun`(it) }

  @JvmStatic
  fun <T, V> map(array: Array<T>, mapper: com.intellij.util.Function<in T, out V>): List<V> = array.map { mapper.`fun`(it) }

  /** Whether an element of the array satisfies [condition]. */
  @JvmStatic
  fun <T> or(array: Array<T>, condition: com.intellij.openapi.util.Condition<in T>): Boolean = array.any { condition.value(it) }

  /** The non-null results of [mapper] for the elements, as a set. */
  @JvmStatic
  fun <T, V : Any> map2SetNotNull(collection: Collection<T>, mapper: com.intellij.util.Function<in T, out V?>): Set<V> =
    collection.mapNotNullTo(LinkedHashSet()) { mapper.`fun`(it) }

  /** Whether any element of [iterable] satisfies [condition]. */
  @JvmStatic
  fun <T> exists(iterable: Iterable<T>, condition: com.intellij.openapi.util.Condition<in T>): Boolean = iterable.any { condition.value(it) }

  @JvmStatic
  fun <K : Any, V : Any> newConcurrentMap(): java.util.concurrent.ConcurrentMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  /** The key's value, made by [factory] and put when the key has none. */
  @JvmStatic
  fun <K, V> getOrCreate(map: MutableMap<K, V>, key: K, factory: java.util.function.Supplier<out V>): V = map.getOrPut(key) { factory.get() }
  /** The platform's map drops entries whose keys are collected; this one keeps them. */
  @JvmStatic
  fun <K : Any, V : Any> createConcurrentWeakMap(): java.util.concurrent.ConcurrentMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  @JvmStatic
  fun <T> filter(collection: Collection<T>, condition: com.intellij.openapi.util.Condition<in T>): List<T> = collection.filter { condition.value(it) }

  @JvmStatic
  fun <T, V> map2Set(array: Array<T>, mapper: com.intellij.util.Function<in T, out V>): Set<V> = array.mapTo(HashSet()) { mapper.`fun`(it) }

  /** The platform's map drops values under memory pressure; this one keeps them. */
  @JvmStatic
  fun <K : Any, V : Any> createConcurrentSoftMap(): java.util.concurrent.ConcurrentMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  @JvmStatic
  fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

  @JvmStatic
  fun <T> newArrayList(): ArrayList<T> = ArrayList()

  @JvmStatic
  fun <T> newLinkedHashSet(): LinkedHashSet<T> = LinkedHashSet()

  @JvmStatic
  fun <T> newHashSet(elements: Collection<T>): HashSet<T> = HashSet(elements)

  @JvmStatic
  fun <T> newHashSet(vararg elements: T): HashSet<T> = hashSetOf(*elements)

  @JvmStatic
  fun <T> set(vararg elements: T): Set<T> = hashSetOf(*elements)

  @JvmStatic
  fun <T> newArrayListWithCapacity(size: Int): ArrayList<T> = ArrayList(size)

  @JvmStatic
  fun <T> newLinkedHashSet(elements: Iterable<T>): LinkedHashSet<T> = elements.toCollection(LinkedHashSet())

  @JvmStatic
  fun <K, V> newLinkedHashMap(): LinkedHashMap<K, V> = LinkedHashMap()

  @JvmStatic
  fun <E> immutableList(vararg elements: E): List<E> = Collections.unmodifiableList(elements.toList())

  @JvmStatic
  fun <T> newUnmodifiableList(list: List<T>): List<T> = Collections.unmodifiableList(ArrayList(list))

  @JvmStatic
  fun <T, V> map2List(collection: Collection<T>, mapper: com.intellij.util.Function<in T, out V>): List<V> = collection.map { mapper.`fun`(it) }

  @JvmStatic
  fun <T> find(iterable: Iterable<T>, condition: java.util.function.Predicate<in T>): T? = iterable.firstOrNull { condition.test(it) }

  /** The elements that hold, in a new list of their own. */
  @JvmStatic
  fun <T> filter(array: Array<T>, condition: com.intellij.openapi.util.Condition<in T>): MutableList<T> = array.filterTo(ArrayList()) { condition.value(it) }

  @JvmStatic
  fun <T> addIfNotNull(result: MutableCollection<in T>, element: T?) {
    if (element != null) result.add(element)
  }

  /** The last element, or null for none. */
  @JvmStatic
  fun <T> iterateAndGetLastItem(items: Iterable<T>): T? = items.lastOrNull()

  /** Groups the values by key, keys in first-seen order. */
  @JvmStatic
  fun <K, V> classify(iterator: Iterator<V>, keyConvertor: Convertor<in V, out K>): Map<K, Set<V>> {
    val result = LinkedHashMap<K, MutableSet<V>>()
    for (value in iterator) result.getOrPut(keyConvertor.convert(value)) { LinkedHashSet() }.add(value)
    return result
  }

  @JvmStatic
  fun <T> getFirstItem(items: Collection<T>?): T? = items?.firstOrNull()

  /** The lists one after another, as one list. */
  @JvmStatic
  fun <T> concat(vararg lists: List<T>): List<T> = lists.flatMap { it }

  /** A new list: the list's elements followed by the values. */
  @JvmStatic
  fun <T> append(list: List<T>, vararg values: T): List<T> = list + values
}

fun <T> List<T>?.nullize(): List<T>? = if (isNullOrEmpty()) null else this

/** The first element and the rest. */
fun <T> List<T>.headTail(): Pair<T, List<T>> = first() to drop(1)

fun <T> MutableCollection<T>.addIfNotNull(element: T?) { if (element != null) add(element) }

/** A sequence of [element], or an empty one when it is null. */
fun <T : Any> sequenceOfNotNull(element: T?): Sequence<T> = if (element == null) emptySequence() else sequenceOf(element)
