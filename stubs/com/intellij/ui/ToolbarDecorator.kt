// Stand-in for the platform's toolbar of a table: add and remove buttons beside it, running the decorator's actions.
package com.intellij.ui

import com.intellij.openapi.actionSystem.ActionToolbarPosition
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.border.Border

class ToolbarDecorator private constructor(private val table: JTable) {
  private var addAction: (() -> Unit)? = null
  private var removeAction: (() -> Unit)? = null
  private var preferredSize: Dimension? = null
  private var border: Border? = null
  private var position = ActionToolbarPosition.TOP

  /**
   * The action gets null here, unlike the platform's decorator, which passes it the toolbar button
   * that was pressed.
   */
  fun setAddAction(action: (Any?) -> Unit): ToolbarDecorator = apply { addAction = { action(null) } }
  fun setRemoveAction(action: (Any?) -> Unit): ToolbarDecorator = apply { removeAction = { action(null) } }
  fun disableUpDownActions(): ToolbarDecorator = this
  fun disableAddAction(): ToolbarDecorator = apply { addAction = null }
  fun disableRemoveAction(): ToolbarDecorator = apply { removeAction = null }
  fun setPreferredSize(size: Dimension): ToolbarDecorator = apply { preferredSize = size }
  fun setPanelBorder(border: Border): ToolbarDecorator = apply { this.border = border }
  fun setToolbarPosition(position: ActionToolbarPosition): ToolbarDecorator = apply { this.position = position }

  fun createPanel(): JPanel {
    val vertical = position == ActionToolbarPosition.LEFT || position == ActionToolbarPosition.RIGHT
    val toolbar = JPanel().apply { layout = BoxLayout(this, if (vertical) BoxLayout.Y_AXIS else BoxLayout.X_AXIS) }
    addAction?.let { action -> toolbar.add(JButton("+").apply { addActionListener { action() } }) }
    removeAction?.let { action -> toolbar.add(JButton("-").apply { addActionListener { action() } }) }
    return JPanel(BorderLayout()).apply {
      add(toolbar, when (position) {
        ActionToolbarPosition.LEFT -> BorderLayout.WEST
        ActionToolbarPosition.RIGHT -> BorderLayout.EAST
        ActionToolbarPosition.BOTTOM -> BorderLayout.SOUTH
        ActionToolbarPosition.TOP -> BorderLayout.NORTH
      })
      add(JScrollPane(table), BorderLayout.CENTER)
      this@ToolbarDecorator.preferredSize?.let { preferredSize = it }
      this@ToolbarDecorator.border?.let { border = it }
    }
  }

  companion object {
    @JvmStatic
    fun createDecorator(table: JTable): ToolbarDecorator = ToolbarDecorator(table)
  }
}

object TableUtil {
  /** Removes the table's selected rows from its model (a default table model's). */
  @JvmStatic
  fun removeSelectedItems(table: JTable) {
    val model = table.model as? javax.swing.table.DefaultTableModel ?: return
    table.selectedRows.sortedDescending().forEach { model.removeRow(table.convertRowIndexToModel(it)) }
  }
}
