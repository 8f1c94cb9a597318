// Stand-in for the platform's runnable that does nothing.
package com.intellij.openapi.util

object EmptyRunnable : Runnable {
  @JvmField val INSTANCE: Runnable = this

  override fun run() {}
}
