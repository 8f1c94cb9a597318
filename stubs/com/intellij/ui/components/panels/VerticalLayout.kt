// Stand-in for the platform's vertical layout: the components one under another, [gap] apart, as wide as the container.
package com.intellij.ui.components.panels

import java.awt.Component
import java.awt.Container
import java.awt.Dimension
import java.awt.LayoutManager

class VerticalLayout(private val gap: Int) : LayoutManager {
  override fun addLayoutComponent(name: String?, comp: Component?) {}
  override fun removeLayoutComponent(comp: Component?) {}

  override fun preferredLayoutSize(parent: Container): Dimension {
    val sizes = parent.components.filter { it.isVisible }.map { it.preferredSize }
    val insets = parent.insets
    return Dimension((sizes.maxOfOrNull { it.width } ?: 0) + insets.left + insets.right,
                     sizes.sumOf { it.height } + gap * (sizes.size - 1).coerceAtLeast(0) + insets.top + insets.bottom)
  }

  override fun minimumLayoutSize(parent: Container): Dimension = preferredLayoutSize(parent)

  override fun layoutContainer(parent: Container) {
    val insets = parent.insets
    var y = insets.top
    for (component in parent.components.filter { it.isVisible }) {
      val height = component.preferredSize.height
      component.setBounds(insets.left, y, parent.width - insets.left - insets.right, height)
      y += height + gap
    }
  }
}
