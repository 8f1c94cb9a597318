// Stand-in for the platform's structure view: an element of the tree, standing for a value (most often a PSI element).
package com.intellij.ide.structureView

import com.intellij.ide.util.treeView.smartTree.TreeElement

interface StructureViewTreeElement : TreeElement {
  fun getValue(): Any? = null
}
