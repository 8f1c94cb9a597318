// Stand-in for the diagram framework's actions: the toolbar's, adding an element.
package com.intellij.diagram.actions

import com.intellij.openapi.actionSystem.AnAction
import javax.swing.Icon

open class DiagramToolbarActionsProvider {
  companion object {
    private val instance = DiagramToolbarActionsProvider()

    @JvmStatic
    fun getDefaultInstance(): DiagramToolbarActionsProvider = instance
  }
}

/** Adds an element to the diagram of the event. */
abstract class DiagramAddElementAction(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon)
