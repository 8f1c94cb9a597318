// Stand-in for the rd framework's reactive values (rd-core): signals, properties, viewable maps and lists whose
// listeners hold for a lifetime; a new listener of a property or collection first sees what it holds now.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

open class Signal<T> : ISignal<T> {
  private val listeners = ArrayList<(T) -> Unit>()

  override fun fire(value: T) {
    for (listener in synchronized(listeners) { listeners.toList() }) listener(value)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    synchronized(listeners) { listeners += handler }
    lifetime.onTermination { synchronized(listeners) { listeners.remove(handler) } }
  }
}

interface IPropertyView<out T> : ISource<T> {
  val value: T
  val change: ISource<T>
}

interface IProperty<T> : IPropertyView<T> {
  override var value: T
  fun set(value: T) { this.value = value }
}

open class Property<T>(initial: T) : IProperty<T> {
  private val signal = Signal<T>()
  override val change: ISource<T> get() = signal

  override var value: T = initial
    set(newValue) {
      if (field == newValue) return
      field = newValue
      signal.fire(newValue)
    }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    signal.advise(lifetime, handler)
    handler(value)
  }
}

/**
 * In this stub an OptProperty always holds a value from construction. In rd-core an OptProperty
 * can start with no value and calls no handler until one is set.
 */
class OptProperty<T : Any>(initial: T) : Property<T>(initial)

fun <T> IPropertyView<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, next: T) -> Unit) {
  var prev: Maybe<T> = Maybe.None
  advise(lifetime) { next ->
    handler(prev, next)
    prev = Maybe.Just(next)
  }
}

sealed class Maybe<out T> {
  object None : Maybe<Nothing>()
  class Just<T>(val value: T) : Maybe<T>()

  val asNullable: T? get() = (this as? Just<T>)?.value
}

fun <T : Any> ISource<T?>.adviseNotNull(lifetime: Lifetime, handler: (T) -> Unit) = advise(lifetime) { if (it != null) handler(it) }

fun ISource<Boolean>.whenFalse(lifetime: Lifetime, handler: (Lifetime) -> Unit) = whenValue(lifetime, false, handler)

private fun ISource<Boolean>.whenValue(lifetime: Lifetime, expected: Boolean, handler: (Lifetime) -> Unit) {
  var current: LifetimeDefinition? = null
  advise(lifetime) { value ->
    current?.terminate()
    current = null
    if (value == expected) current = lifetime.createNested().also { handler(it) }
  }
}

fun <T> IPropertyView<T>.flowInto(lifetime: Lifetime, target: IProperty<T>) = advise(lifetime) { target.set(it) }

fun <T, R> IPropertyView<T>.flowInto(lifetime: Lifetime, target: IProperty<R>, transform: (T) -> R) =
  advise(lifetime) { target.set(transform(it)) }

interface IViewableMap<K : Any, V : Any> : Map<K, V>, ISource<IViewableMap.Event<K, V>> {
  sealed class Event<K, V>(val key: K) {
    class Add<K, V>(key: K, val newValue: V) : Event<K, V>(key)
    class Update<K, V>(key: K, val oldValue: V, val newValue: V) : Event<K, V>(key)
    class Remove<K, V>(key: K, val oldValue: V) : Event<K, V>(key)

    val newValueOpt: V? get() = when (this) { is Add -> newValue; is Update -> newValue; is Remove -> null }
  }

  /** Runs [handler] for each entry, now and when it comes, with a lifetime that ends when the entry goes. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit)

  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) = view(lifetime) { lt: Lifetime, entry: Map.Entry<K, V> -> handler(lt, entry.key, entry.value) }
}

interface IMutableViewableMap<K : Any, V : Any> : IViewableMap<K, V> {
  operator fun set(key: K, value: V)
  fun remove(key: K): V?
}

class ViewableMap<K : Any, V : Any> : IMutableViewableMap<K, V>, AbstractMap<K, V>() {
  private val map = LinkedHashMap<K, V>()
  private val signal = Signal<IViewableMap.Event<K, V>>()
  override val entries: Set<Map.Entry<K, V>> get() = map.entries

  override fun set(key: K, value: V) {
    val old = map.put(key, value)
    when {
      old == null -> signal.fire(IViewableMap.Event.Add(key, value))
      old != value -> signal.fire(IViewableMap.Event.Update(key, old, value))
    }
  }

  override fun remove(key: K): V? = map.remove(key)?.also { signal.fire(IViewableMap.Event.Remove(key, it)) }

  override fun advise(lifetime: Lifetime, handler: (IViewableMap.Event<K, V>) -> Unit) {
    if (!lifetime.isAlive) return
    signal.advise(lifetime, handler)
    for ((key, value) in map.entries.toList()) handler(IViewableMap.Event.Add(key, value))
  }

  override fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit) {
    val entryLifetimes = HashMap<K, LifetimeDefinition>()
    advise(lifetime) { event ->
      entryLifetimes.remove(event.key)?.terminate()
      val newValue = event.newValueOpt ?: return@advise
      val entryLifetime = lifetime.createNested()
      entryLifetimes[event.key] = entryLifetime
      handler(entryLifetime, java.util.AbstractMap.SimpleImmutableEntry(event.key, newValue))
    }
  }
}

/** Keeps [target] holding [source]'s entries, each mapped by [transform], for [lifetime]. */
fun <K : Any, V : Any, R : Any> flowInto(source: IViewableMap<K, V>, lifetime: Lifetime, target: IMutableViewableMap<K, R>, transform: (V) -> R) {
  source.view(lifetime) { entryLifetime, key, value ->
    target[key] = transform(value)
    entryLifetime.onTermination { target.remove(key) }
  }
}

interface IViewableList<T : Any> : List<T>, ISource<IViewableList.Event<T>> {
  sealed class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
  }
}

class ViewableList<T : Any> : IViewableList<T>, AbstractList<T>() {
  private val list = ArrayList<T>()
  private val signal = Signal<IViewableList.Event<T>>()
  override val size: Int get() = list.size
  override fun get(index: Int): T = list[index]

  fun add(element: T) {
    list.add(element)
    signal.fire(IViewableList.Event.Add(list.size - 1, element))
  }

  fun remove(element: T): Boolean {
    val index = list.indexOf(element)
    if (index < 0) return false
    list.removeAt(index)
    signal.fire(IViewableList.Event.Remove(index, element))
    return true
  }

  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
    if (!lifetime.isAlive) return
    signal.advise(lifetime, handler)
    list.toList().forEachIndexed { index, element -> handler(IViewableList.Event.Add(index, element)) }
  }
}
