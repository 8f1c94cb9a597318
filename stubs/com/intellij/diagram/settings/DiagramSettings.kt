// Stand-in for the diagram framework's settings: groups of extra settings, and the layouts a diagram can take.
package com.intellij.diagram.settings

open class DiagramConfigGroup(val name: String) {
  companion object {
    @JvmField val EMPTY: Array<DiagramConfigGroup> = emptyArray()
  }
}

enum class DiagramLayout { HIERARCHIC_GROUP, ORGANIC, ORTHOGONAL, CIRCULAR, TREE }
