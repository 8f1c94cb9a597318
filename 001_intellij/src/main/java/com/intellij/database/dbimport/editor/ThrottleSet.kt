package com.intellij.database.dbimport.editor

import kotlinx.coroutines.channels.Channel

/**
 * Elements waiting to be processed, each once however often it was added; they are taken in packs of at most
 * [packSize], oldest first. [waitNextPack] suspends until there is something to take.
 */
class ThrottleSet<T : Any>(private val packSize: Int = 100) {
  /**
   * Insertion order makes packs oldest first; 250 waiting elements come out as packs of 100, 100
   * and 50.
   */
  private val elements = LinkedHashSet<T>()
  /**
   * Conflated, so many adds leave one pending signal; the signal may come after the set was
   * already drained, so waitNextPack checks the set again.
   */
  private val added = Channel<Unit>(Channel.CONFLATED)

  fun add(element: T) {
    synchronized(elements) { elements.add(element) }
    // Sent outside the lock; a waiter woken before the element is visible just loops and waits
    // again.
    added.trySend(Unit)
  }

  fun isEmpty(): Boolean = synchronized(elements) { elements.isEmpty() }

  suspend fun waitNextPack() {
    while (isEmpty()) added.receive()
  }

  /** The next pack, taken out of the set; null when the set is empty. */
  fun tryNextPack(): List<T>? = synchronized(elements) {
    if (elements.isEmpty()) return null
    val pack = elements.take(packSize)
    elements.removeAll(pack.toSet())
    pack
  }
}
