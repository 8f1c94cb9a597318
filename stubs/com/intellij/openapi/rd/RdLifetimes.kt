// Stand-in for the platform's bridges between disposables and rd lifetimes.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A lifetime that ends when the disposable is disposed. */
fun Disposable.createLifetime(): Lifetime = LifetimeDefinition().also { definition -> Disposer.register(this) { definition.terminate() } }

/** A disposable disposed when the lifetime ends. */
fun Lifetime.createNestedDisposable(debugName: String = "lifetime"): Disposable =
  Disposer.newDisposable(debugName).also { disposable -> onTermination { Disposer.dispose(disposable) } }
