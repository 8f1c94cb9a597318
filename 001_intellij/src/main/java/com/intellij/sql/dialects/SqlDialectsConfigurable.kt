/*
 * Lists files with the SQL dialect each is mapped to and lets the user pick another per file.
 * reset fills the table model with one row per file, in the order of files, from the facade's
 * current mapping. isModified and apply then match row n to files[n], so the rows must keep that
 * order and count. A dialect is held in the table as its language id string.
 */
package com.intellij.sql.dialects

import com.intellij.lang.Language
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.sql.SqlBundle
import com.intellij.sql.psi.SqlPsiFacade
import java.awt.BorderLayout
import javax.swing.DefaultCellEditor
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.table.DefaultTableModel

/** The SQL dialect each of some files is read in: a row per file, its dialect picked from the known ones. */
class SqlDialectsConfigurable(private val project: Project, private val files: List<VirtualFile>) : Configurable {
  /**
   * Looked up again on each access, not held.
   */
  private val facade get() = SqlPsiFacade.getInstance(project)
  private val model = object : DefaultTableModel(arrayOf<Any>(SqlBundle.message("column.name.path"), SqlBundle.message("column.name.sql.dialect")), 0) {
    // Only the dialect column can be edited; paths stay fixed.
    override fun isCellEditable(row: Int, column: Int): Boolean = column == 1
  }

  override fun getDisplayName(): String = SqlBundle.message("configurable.SqlDialectsConfigurable.display.name")

  override fun createComponent(): JComponent {
    val table = JTable(model)
    // The editor offers the sorted ids of all registered dialects, so a pick stores an id string
    // in the cell.
    table.columnModel.getColumn(1).cellEditor = DefaultCellEditor(JComboBox(dialects().toTypedArray()))
    return JPanel(BorderLayout()).apply { add(JScrollPane(table), BorderLayout.CENTER) }
  }

  override fun reset() {
    // Clears earlier rows so that a repeated reset does not append duplicates.
    model.rowCount = 0
    files.forEach { model.addRow(arrayOf<Any?>(it.path, facade.getDialectMapping(it)?.id)) }
  }

  override fun isModified(): Boolean = files.indices.any { model.getValueAt(it, 1) != facade.getDialectMapping(files[it])?.id }

  override fun apply() {
    files.forEachIndexed { row, file ->
      val dialect = Language.findLanguageByID(model.getValueAt(row, 1) as String?) as? SqlLanguageDialect ?: return@forEachIndexed
      facade.setDialectMapping(file, dialect)
    }
  }

  /** The ids of the known dialects. */
  private fun dialects(): List<String> = Language.getRegisteredLanguages().filterIsInstance<SqlLanguageDialect>().map { it.id }.sorted()

  companion object {
    /** Opens the page for [files]; OK maps each to the dialect picked for it. */
    @JvmStatic
    fun openDialectsConfigurable(project: Project, files: List<VirtualFile>) {
      ShowSettingsUtil.getInstance().editConfigurable(project, SqlDialectsConfigurable(project, files))
    }
  }
}
