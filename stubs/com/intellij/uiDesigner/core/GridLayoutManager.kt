// Stand-in for the forms runtime of the platform's GUI designer: a grid layout (over Swing's GridBagLayout) whose components
// take the cells, spans, anchors, fills and size policies their GridConstraints give; a spacer takes the room left.
package com.intellij.uiDesigner.core

import java.awt.Component
import java.awt.Dimension
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JComponent

/**
 * The margin and both same-size flags are kept but never used in layout, unlike the forms runtime,
 * which pads the grid by its margin and can give all rows or all columns one size.
 */
class GridLayoutManager(val rowCount: Int, val columnCount: Int, val margin: Insets, val hGap: Int, val vGap: Int,
                        sameSizeHorizontally: Boolean = false, sameSizeVertically: Boolean = false) : GridBagLayout() {
  override fun addLayoutComponent(comp: Component, constraints: Any?) {
    val c = constraints as? GridConstraints ?: return super.addLayoutComponent(comp, constraints)
    super.addLayoutComponent(comp, GridBagConstraints().apply {
      gridy = c.row; gridx = c.column; gridheight = c.rowSpan; gridwidth = c.colSpan
      weightx = if (c.hSizePolicy and GridConstraints.SIZEPOLICY_WANT_GROW != 0) 1.0 else 0.0
      weighty = if (c.vSizePolicy and GridConstraints.SIZEPOLICY_WANT_GROW != 0) 1.0 else 0.0
      fill = when (c.fill) {
        GridConstraints.FILL_HORIZONTAL -> GridBagConstraints.HORIZONTAL
        GridConstraints.FILL_VERTICAL -> GridBagConstraints.VERTICAL
        GridConstraints.FILL_BOTH -> GridBagConstraints.BOTH
        else -> GridBagConstraints.NONE
      }
      anchor = when (c.anchor) {
        GridConstraints.ANCHOR_WEST -> GridBagConstraints.WEST
        GridConstraints.ANCHOR_EAST -> GridBagConstraints.EAST
        GridConstraints.ANCHOR_NORTH -> GridBagConstraints.NORTH
        GridConstraints.ANCHOR_SOUTH -> GridBagConstraints.SOUTH
        else -> GridBagConstraints.CENTER
      }
      insets = Insets(if (c.row > 0) vGap else 0, if (c.column > 0) hGap else 0, 0, 0)
    })
    // Only the preferred size is applied; the minimum and maximum sizes in the constraints are
    // ignored here, unlike the forms runtime.
    c.preferredSize?.let { (comp as? JComponent)?.preferredSize = Dimension(if (it.width < 0) comp.preferredSize.width else it.width,
                                                                              if (it.height < 0) comp.preferredSize.height else it.height) }
  }
}

class GridConstraints(val row: Int, val column: Int, val rowSpan: Int, val colSpan: Int, val anchor: Int, val fill: Int,
                      val hSizePolicy: Int, val vSizePolicy: Int, val minimumSize: Dimension?, val preferredSize: Dimension?,
                      val maximumSize: Dimension?) {
  companion object {
    const val ANCHOR_CENTER = 0
    const val ANCHOR_NORTH = 1
    const val ANCHOR_SOUTH = 2
    const val ANCHOR_EAST = 4
    const val ANCHOR_WEST = 8
    const val FILL_NONE = 0
    const val FILL_HORIZONTAL = 1
    const val FILL_VERTICAL = 2
    const val FILL_BOTH = 3
    const val SIZEPOLICY_FIXED = 0
    const val SIZEPOLICY_CAN_SHRINK = 1
    const val SIZEPOLICY_CAN_GROW = 2
    const val SIZEPOLICY_WANT_GROW = 4
  }
}

/** An empty cell that takes the room its constraints let it grow into. */
class Spacer : JComponent()
