// Stand-in for the platform's console buffer settings: the cycle buffer is on, 1 MB, unless -Didea.cycle.buffer.size=disabled or a size in KB.
package com.intellij.execution.impl

object ConsoleBuffer {
  private val setting: String get() = System.getProperty("idea.cycle.buffer.size", "1024")

  @JvmStatic
  fun useCycleBuffer(): Boolean = setting != "disabled"

  @JvmStatic
  fun getCycleBufferSize(): Int = (setting.toIntOrNull() ?: 1024) * 1024
}
