package com.intellij.swagger.core.codegen.ui

import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.codegen.CliParameter
import com.intellij.swagger.core.index.recognizeSpecificationTypeWithLexer
import java.awt.event.ItemEvent
import javax.swing.JTable
import javax.swing.table.DefaultTableModel

/** An item of the run configuration's combo boxes: the value it stands for and its name. */
data class SwItemModel(val itemValue: String, val presentableName: String) {
  /**
   * The combo box shows an item by this name, not by its value.
   */
  override fun toString(): String = presentableName
}

/** A combo box of the items with one selected; [onSelected] hears of each item selected later. */
fun createSimpleCombobox(items: List<SwItemModel>, selected: SwItemModel, onSelected: ((ItemEvent?) -> Unit)? = null): ComboBox<SwItemModel> =
  ComboBox<SwItemModel>().apply {
    items.forEach(::addItem)
    // The item is selected before the listener is added, so the initial selection raises no event.
    selectedItem = selected
    // Only selection events are passed on; the deselection of the old item is not.
    onSelected?.let { listener -> addItemListener { event -> if (event.stateChange == ItemEvent.SELECTED) listener(event) } }
  }

/**
 * Any NONE type, UNKNOWN included, means the file is not a specification.
 */
fun isSpecificationFile(file: VirtualFile): Boolean = recognizeSpecificationTypeWithLexer(file) !is SwSpecificationType.NONE

/**
 * The generator's command line parameters, one a row (name, value); a new row takes the first of the suggested
 * properties (of the chosen generator and language) that no row names yet.
 */
class CliParametersTableView(private val suggestions: () -> Map<String, String>) : JTable(DefaultTableModel(arrayOf<Any>("Name", "Value"), 0)) {
  private val tableModel: DefaultTableModel get() = model as DefaultTableModel

  val items: List<CliParameter>
    get() {
      // Ends an edit still in progress, so the value typed last is in the model.
      cellEditor?.stopCellEditing()
      // Cells are read through toString; a new row with nothing typed gives an empty name and an
      // empty value.
      return (0 until tableModel.rowCount).map { CliParameter(tableModel.getValueAt(it, 0).toString(), tableModel.getValueAt(it, 1).toString()) }
    }

  fun setParameters(parameters: List<CliParameter>) {
    // All existing rows are cleared first.
    tableModel.rowCount = 0
    parameters.forEach { tableModel.addRow(arrayOf<Any>(it.name, it.value)) }
  }

  fun addParameter() {
    val named = items.map { it.name }.toSet()
    // Suggestions are tried in the map's order; when every one is taken, the new row's name is
    // empty.
    tableModel.addRow(arrayOf<Any>(suggestions().keys.firstOrNull { it !in named } ?: "", ""))
  }
}
