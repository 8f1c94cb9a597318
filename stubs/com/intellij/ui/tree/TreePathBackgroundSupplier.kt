// Stand-in for the platform's per-row tree background: the color of a path's row, or none.
package com.intellij.ui.tree

import java.awt.Color
import javax.swing.tree.TreePath

interface TreePathBackgroundSupplier {
  fun getPathBackground(path: TreePath, row: Int): Color?
}
