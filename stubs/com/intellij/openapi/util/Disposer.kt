// Stand-in for the platform's Disposer: a tree of disposables, children disposed before their parent.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.IdentityHashMap

object Disposer {
  private val children = IdentityHashMap<Disposable, MutableList<Disposable>>()
  private val disposed = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Disposable, Boolean>())

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) {
    // The platform throws when the parent is already disposed; this stub registers the child
    // anyway.
    synchronized(this) { children.getOrPut(parent) { mutableListOf() }.add(child) }
  }

  /** A disposable that tells whether it was disposed. */
  @JvmStatic
  fun newCheckedDisposable(): CheckedDisposable = object : CheckedDisposable {
    override fun isDisposed(): Boolean = isDisposed(this)
    override fun dispose() {}
  }

  @JvmStatic
  fun newDisposable(): Disposable = object : Disposable {
    override fun dispose() {}
  }

  @JvmStatic
  fun newDisposable(debugName: String): Disposable = newDisposable()

  @JvmStatic
  fun newDisposable(parent: Disposable): Disposable = newDisposable().also { register(parent, it) }

  @JvmStatic
  fun isDisposed(disposable: Disposable): Boolean = synchronized(this) { disposable in disposed }

  @JvmStatic
  fun dispose(disposable: Disposable) {
    val kids = synchronized(this) {
      if (!disposed.add(disposable)) return
      children.remove(disposable).orEmpty()
    }
    kids.asReversed().forEach { dispose(it) }
    disposable.dispose()
  }
}
