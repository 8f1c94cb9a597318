// Stand-in for the platform's AppMode: how the application runs (headless, as a remote-development host); it is
// no development build.
package com.intellij.idea

object AppMode {
  @JvmStatic
  fun isHeadless(): Boolean = java.awt.GraphicsEnvironment.isHeadless()

  /**
   * Fixed false, unlike the platform.
   */
  @JvmStatic
  fun isRemoteDevHost(): Boolean = false

  /** The program never runs on a development server here. */
  @JvmStatic
  fun isDevServer(): Boolean = false

  @JvmStatic
  fun isRunningFromDevBuild(): Boolean = false
}
