// Stand-in for the JavaScript plug-in's structure view (not in the repository): an element whose children a
// framework's node provider gives.
package com.intellij.lang.javascript.structureView

import com.intellij.ide.structureView.StructureViewTreeElement

abstract class JSStructureViewElementBase : StructureViewTreeElement {
  var nodeProvider: JSFrameworkSpecificNodeProvider? = null
    private set

  fun withNodeProvider(provider: JSFrameworkSpecificNodeProvider): JSStructureViewElementBase {
    nodeProvider = provider
    return this
  }

  /** The elements the node stands for: its value, and more where one node shows several declarations. */
  open fun getAllElements(): List<Any?> = listOfNotNull(getValue())
}
