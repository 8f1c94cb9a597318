// Stand-in for the platform's toggle actions: performing one flips its state; the presentation shows it as selected.
package com.intellij.openapi.actionSystem

/**
 * Unlike the platform's, update isn't overridden, so the selected mark changes only on perform.
 */
abstract class ToggleAction(text: String? = null) : AnAction(text), Toggleable {
  constructor(text: java.util.function.Supplier<String>, icon: javax.swing.Icon?) : this(text.get()) {
    templatePresentation.icon = icon
  }

  abstract fun isSelected(e: AnActionEvent): Boolean
  abstract fun setSelected(e: AnActionEvent, state: Boolean)

  override fun actionPerformed(e: AnActionEvent) {
    val state = !isSelected(e)
    setSelected(e, state)
    Toggleable.setSelected(e.presentation, state)
  }
}

interface Toggleable {
  companion object {
    const val SELECTED_KEY: String = "selected"

    @JvmStatic
    fun setSelected(presentation: Presentation, selected: Boolean) = presentation.putClientProperty(SELECTED_KEY, selected)

    @JvmStatic
    fun isSelected(presentation: Presentation): Boolean = presentation.getClientProperty(SELECTED_KEY) == true
  }
}
