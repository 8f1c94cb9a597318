// Stand-in for the platform's UI scale: sizes times the scale of -Dsun.java2d.uiScale (1 when unset).
package com.intellij.ui.scale

object JBUIScale {
  private val factor: Float = System.getProperty("sun.java2d.uiScale")?.toFloatOrNull() ?: 1f

  @JvmStatic fun scale(value: Float): Float = value * factor

  @JvmStatic fun scale(value: Int): Int = Math.round(value * factor)

  /** The scale is fixed for the run here, so a listener is never called. */
  @JvmStatic fun addUserScaleChangeListener(listener: (Any?) -> Unit) {}
}
