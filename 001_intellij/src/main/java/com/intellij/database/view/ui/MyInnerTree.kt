package com.intellij.database.view.ui

import com.intellij.ui.tree.TreePathBackgroundSupplier
import java.awt.Graphics
import javax.swing.JTree

/** The schema selection tree's tree: paints each row's background in the colour its supplier gives the row's path. */
class MyInnerTree : JTree() {
  private var colorSupplier: TreePathBackgroundSupplier? = null

  fun setColorSupplier(supplier: TreePathBackgroundSupplier) {
    colorSupplier = supplier
    // the rows' colours are painted under the tree, so the tree does not paint its own background over them
    isOpaque = false
  }

  override fun paintComponent(g: Graphics) {
    val supplier = colorSupplier
    if (supplier != null) {
      // The tree is not opaque, so this fills its own background first. Rows with a colour are
      // then painted over it at full width.
      g.color = background
      g.fillRect(0, 0, width, height)
      for (row in 0 until rowCount) {
        // Rows without a path, a colour or bounds keep the plain background.
        val color = supplier.getPathBackground(getPathForRow(row) ?: continue, row) ?: continue
        val bounds = getRowBounds(row) ?: continue
        g.color = color
        g.fillRect(0, bounds.y, width, bounds.height)
      }
    }
    // The rows' content is painted last, over their colours.
    super.paintComponent(g)
  }
}
