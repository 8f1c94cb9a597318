// Stand-in for the platform's structure tree: a node with children.
package com.intellij.ide.util.treeView.smartTree

interface TreeElement {
  /**
   * Abstract in the platform.
   */
  fun getChildren(): Array<out TreeElement> = emptyArray()
}
