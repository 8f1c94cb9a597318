// Stand-in for the platform's MultiMap (a key to a collection of values). Java, so that Kotlin reads isEmpty() as a property too.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class MultiMap<K, V> {
  /**
   * Keys always keep insertion order here, unlike the platform's create() and createSet().
   */
  private final Map<K, Collection<V>> myMap = new LinkedHashMap<>();
  private final Supplier<Collection<V>> myCollectionFactory;

  private MultiMap(Supplier<Collection<V>> collectionFactory) {
    myCollectionFactory = collectionFactory;
  }

  /** A map whose values are kept in lists. */
  public MultiMap() {
    this(ArrayList::new);
  }

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> myCollectionFactory.get()).add(value);
  }

  /** The key's values; an empty collection, not kept, when it has none. */
  public @NotNull Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values != null ? values : myCollectionFactory.get();
  }

  public @NotNull Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }

  public @NotNull Set<K> keySet() {
    return myMap.keySet();
  }

  public boolean containsKey(K key) {
    return myMap.containsKey(key);
  }

  /** The values of the key, which becomes a key of the map if it was none. */
  public @NotNull Collection<V> getModifiable(K key) {
    return myMap.computeIfAbsent(key, k -> myCollectionFactory.get());
  }

  /** Removes the key; null when it was no key. */
  public @Nullable Collection<V> remove(K key) {
    return myMap.remove(key);
  }

  public void putValues(K key, @NotNull Collection<? extends V> values) {
    myMap.computeIfAbsent(key, k -> myCollectionFactory.get()).addAll(values);
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public static <K, V> @NotNull MultiMap<K, V> createLinkedSet() {
    return new MultiMap<>(LinkedHashSet::new);
  }

  public static <K, V> @NotNull MultiMap<K, V> createSet() {
    return new MultiMap<>(HashSet::new);
  }

  public static <K, V> @NotNull MultiMap<K, V> create() {
    return new MultiMap<>(ArrayList::new);
  }

  /** Keys in the order they were put, values in lists. */
  public static <K, V> @NotNull MultiMap<K, V> createLinked() {
    return new MultiMap<>(ArrayList::new);
  }

  /**
   * This gives a fresh map that can be filled, while the platform's empty() cannot be filled.
   */
  public static <K, V> @NotNull MultiMap<K, V> empty() {
    return new MultiMap<>(ArrayList::new);
  }
}
