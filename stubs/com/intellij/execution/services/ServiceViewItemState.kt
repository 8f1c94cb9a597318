// Stand-in for the platform's Services view item state: how a node is shown (selected, expanded, focused).
package com.intellij.execution.services

class ServiceViewItemState(val isSelected: Boolean = false, val isExpanded: Boolean = false, val isLeaf: Boolean = false,
                           val hasFocus: Boolean = false) {
  companion object {
    @JvmField val DEFAULT = ServiceViewItemState()
  }
}
