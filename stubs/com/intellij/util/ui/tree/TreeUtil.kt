// Stand-in for the platform's tree helpers.
package com.intellij.util.ui.tree

import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

object TreeUtil {
  /** The user object of the path's last node. */
  @JvmStatic
  fun getLastUserObject(path: TreePath?): Any? = (path?.lastPathComponent as? DefaultMutableTreeNode)?.userObject
}
