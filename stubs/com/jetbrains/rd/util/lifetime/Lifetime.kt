// Stand-in for the rd framework's lifetimes (rd-core): nested lifetimes whose termination runs the registered actions, last first.
package com.jetbrains.rd.util.lifetime

open class Lifetime internal constructor() {
  private val terminationActions = ArrayList<() -> Unit>()
  @Volatile
  internal var terminated = false

  fun onTermination(action: () -> Unit) {
    synchronized(terminationActions) {
      if (!terminated) {
        terminationActions += action
        return
      }
    }
    action()
  }

  /** Runs [action] at termination if the lifetime is still alive now. */
  fun onTerminationIfAlive(action: () -> Unit) { if (!terminated) onTermination(action) }

  /** Runs [opening] now and [closing] at termination, if the lifetime is alive. */
  fun bracketIfAlive(opening: () -> Unit, closing: () -> Unit) {
    if (terminated) return
    opening()
    onTermination(closing)
  }

  /** A coroutine scope cancelled when the lifetime ends. */
  val coroutineScope: kotlinx.coroutines.CoroutineScope by lazy {
    kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Default).also { scope ->
      onTermination { scope.coroutineContext[kotlinx.coroutines.Job]?.cancel() }
    }
  }

  fun createNested(): LifetimeDefinition = LifetimeDefinition().also { child -> onTermination { child.terminate() } }

  internal fun terminateAll() {
    val actions = synchronized(terminationActions) {
      if (terminated) return
      terminated = true
      terminationActions.toList()
    }
    actions.asReversed().forEach { it() }
  }

  companion object {
    val Eternal: Lifetime = LifetimeDefinition()
  }
}

class LifetimeDefinition : Lifetime() {
  val lifetime: Lifetime get() = this

  fun terminate() = terminateAll()
}

val Lifetime.isAlive: Boolean get() = !terminated

val Lifetime.isNotAlive: Boolean get() = terminated



/** A lifetime that ends when either of the two ends. */
fun Lifetime.intersect(other: Lifetime): Lifetime = createNested().also { other.onTermination { it.terminate() } }
