// Stand-in for the platform's application icon and balloon layout data: asking for attention prints a line.
package com.intellij.ui

import com.intellij.openapi.project.Project

class AppIcon private constructor() {
  fun requestAttention(project: Project?, critical: Boolean) = println("[ATTENTION] ${project?.name}")

  companion object {
    private val instance = AppIcon()
    @JvmStatic fun getInstance(): AppIcon = instance
  }
}

class BalloonLayoutData {
  var showFullContent: Boolean = false

  companion object {
    @JvmStatic fun fullContent(): BalloonLayoutData = BalloonLayoutData().apply { showFullContent = true }
  }
}

/** An icon that turns while something runs. */
class SpinningProgressIcon : javax.swing.Icon {
  override fun paintIcon(c: java.awt.Component?, g: java.awt.Graphics, x: Int, y: Int) {
    g.drawOval(x + 2, y + 2, iconWidth - 4, iconHeight - 4)
  }
  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
}
