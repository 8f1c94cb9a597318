// Stand-in for the platform's AppMode: how the application runs (headless, as a remote-development host).
package com.intellij.idea

object AppMode {
  @JvmStatic
  fun isHeadless(): Boolean = java.awt.GraphicsEnvironment.isHeadless()

  @JvmStatic
  fun isRemoteDevHost(): Boolean = false
}
