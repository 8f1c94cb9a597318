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
