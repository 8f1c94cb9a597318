// Stand-in for the platform's structure view: a builder of a file's structure and the model it gives, a tree from a root.
package com.intellij.ide.structureView

import com.intellij.openapi.editor.Editor

interface StructureViewModel {
  fun getRoot(): StructureViewTreeElement
}

interface StructureViewBuilder

abstract class TreeBasedStructureViewBuilder : StructureViewBuilder {
  abstract fun createStructureViewModel(editor: Editor?): StructureViewModel
}
