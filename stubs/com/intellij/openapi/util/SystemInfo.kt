// Stand-in for the platform's small utilities: OS facts (SystemInfo, Bitness) and references.
package com.intellij.openapi.util

object SystemInfo {
  private val os = System.getProperty("os.name").lowercase()
  @JvmField val isWindows: Boolean = os.startsWith("windows")
  @JvmField val isMac: Boolean = os.startsWith("mac")
  @JvmField val isLinux: Boolean = os.startsWith("linux")
  /** A Mac before OS X 10.6; none runs this Java. */
  @JvmField val isMacOSLeopard: Boolean = false
  @JvmField val isUnix: Boolean = !isWindows
}

enum class Bitness { x32, x64 }

open class Ref<T>(private var value: T? = null) {
  fun get(): T = value as T
  fun set(value: T?) { this.value = value }
  val isNull: Boolean get() = value == null

  companion object {
    @JvmStatic fun <T> create(): Ref<T> = Ref()
    @JvmStatic fun <T> create(value: T?): Ref<T> = Ref(value)
  }
}
