/*
 * Shows a modal dialog with one combo box over the given items, where the caller's toString drives
 * both the rendering and the speed search. It returns the chosen item when OK is pressed, or null
 * when the dialog is cancelled.
 */
package com.intellij.docker.ui.utils

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.ComboboxSpeedSearch
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.ui.dsl.listCellRenderer.textListCellRenderer
import org.jetbrains.annotations.ApiStatus
import javax.swing.JComponent

@ApiStatus.Internal
fun <T> showComboboxDialog(
  items: List<T>,
  @NlsContexts.DialogTitle title: String,
  @NlsContexts.Label label: String? = null,
  @NlsContexts.Button okActionText: String? = null,
  width: Int? = null,
  project: Project? = null,
  toString: (T) -> String
): T? {
  val model = CollectionComboBoxModel(items)
  val dialog = object : DialogWrapper(project) {
    init {
      init()
      setTitle(title)
      // Only the width comes from the caller; the height argument is passed as 0.
      width?.let { setSize(width, 0) }
      okActionText?.let { setOKButtonText(it) }
    }

    override fun createCenterPanel(): JComponent = panel {
      row {
        val cell = comboBox(model, textListCellRenderer { it?.let { toString(it) } })
          .align(Align.FILL)
          .customize(UnscaledGaps(10))
        if (label != null) {
          cell.label(label)
        }
        cell.applyToComponent {
          // Typing while the combo box has focus jumps to an item whose toString text matches.
          ComboboxSpeedSearch.installSpeedSearch(this) { toString(it) }
        }
      }
    }
  }
  return if (dialog.showAndGet()) {
    // With an empty items list nothing can be selected, so pressing OK throws
    // IllegalStateException here.
    model.selected ?: error("Selected item is null")
  } else null
}
