/*
 * Shows a read-only SQL script for the chosen model elements, with a category picker above a
 * scrolling text view. generate keeps only the nodes that are elements and builds a single-model
 * task from them, the picked category and the current options. It picks the scripting service from
 * the product that the task's model maps to, then replaces the view's text with the service's
 * output. Category and options are read on each call, so a change shows only at the next generate.
 * Disposing makes ScriptGeneratorTool forget this project's tool window.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.db2.Db2
import com.intellij.database.model.derby.Derby
import com.intellij.database.model.hsql.HsqlDB
import com.intellij.database.scripting.db2.Db2ScriptingService
import com.intellij.database.scripting.derby.DerbyScriptingService
import com.intellij.database.scripting.exasol.ExasolScriptingService
import com.intellij.database.scripting.generic.GenericScriptingService
import com.intellij.database.scripting.h2.H2ScriptingService
import com.intellij.database.scripting.hsql.HsqlScriptingService
import com.intellij.database.scripting.mssql.MsScriptingService
import com.intellij.database.scripting.redshift.RedshiftScriptingService
import com.intellij.database.scripting.mysql.MysqlScriptingService
import com.intellij.database.scripting.oracle.OraScriptingService
import com.intellij.database.scripting.postgres.PostgresScriptingService
import com.intellij.database.scripting.sqlite.SqliteScriptingService
import com.intellij.database.scripting.sybase.SybaseScriptingService
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.Key
import com.intellij.ui.content.Content
import org.jetbrains.dekaf.Exasol
import org.jetbrains.dekaf.H2db
import org.jetbrains.dekaf.Mssql
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Oracle
import org.jetbrains.dekaf.Postgres
import org.jetbrains.dekaf.Redshift
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.Sqlite
import org.jetbrains.dekaf.Sybase
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea

/**
 * The content of the SQL Generator window: the script of the chosen elements, written by the
 * scripting service of the model's product.
 */
class ScriptGeneratorUI(val project: Project) : Disposable {
  /**
   * Read-only: generate is the only code here that writes its text.
   */
  val viewer: JTextArea = JTextArea().apply { isEditable = false }

  /** The category of the scripts written here. */
  val categorySelector: ComboBox<ScriptCategory> = ComboBox(ScriptCategory.entries.toTypedArray())
  /**
   * Picker on top and script below; the scroll pane lets a long script scroll instead of
   * stretching the panel.
   */
  val mainPanel: JComponent = JPanel(BorderLayout()).apply {
    add(categorySelector, BorderLayout.NORTH)
    add(JScrollPane(viewer), BorderLayout.CENTER)
  }
  var content: Content? = null
  /**
   * Falls back to CREATE when the picker has nothing selected. Setting it only moves the picker,
   * and the next generate picks the change up.
   */
  var category: ScriptCategory
    get() = categorySelector.getItem() ?: ScriptCategory.CREATE
    set(value) {
      categorySelector.selectedItem = value
    }
  /**
   * Each generate hands these to its task. ScriptingOptions.with returns a new object, so assign
   * the result, e.g. options = options.with(ScriptingOptionStatic.IF_EXISTS, true).
   */
  var options: ScriptingOptions = ScriptingOptions()

  fun generate(model: BasicModel, nodes: Iterable<BasicNode>) {
    // Nodes that are not BasicElement are dropped silently. If none is left, the task is still
    // built and generated with an empty element list.
    val task = ScriptingSingleModelTask(model, nodes.filterIsInstance<BasicElement>(), category, options)
    // The service follows the model's class: a PostgresModel maps to Postgres.RDBMS and so to
    // PostgresScriptingService. An unmapped model gives UnknownDatabase.RDBMS, which falls to
    // GenericScriptingService.
    viewer.text = scriptingService(getRdbms(task)).generateText(task)
    // Puts the caret back at the start so the view shows the script from its first line.
    viewer.caretPosition = 0
  }

  override fun dispose() {
    ScriptGeneratorTool.forgetProjectToolWindow(project)
  }

  companion object {
    /**
     * User-data key under which this UI is stored and looked up.
     */
    @JvmField
    val contextKey: Key<ScriptGeneratorUI> = Key.create("ScriptGeneratorUI")

    /** The product's scripting service; a product without one gets the generic one. */
    fun scriptingService(rdbms: Rdbms): AbstractScriptingService = when (rdbms) {
      // Products not listed here get GenericScriptingService. ScriptingHelper.get lists fewer
      // products, so SQLite, for one, has its own service here but the generic helper.
      H2db.RDBMS -> H2ScriptingService
      Mysql.RDBMS -> MysqlScriptingService
      Postgres.RDBMS -> PostgresScriptingService
      Sqlite.RDBMS -> SqliteScriptingService
      HsqlDB.RDBMS -> HsqlScriptingService
      Derby.RDBMS -> DerbyScriptingService
      Sybase.RDBMS -> SybaseScriptingService
      Mssql.RDBMS -> MsScriptingService
      Redshift.RDBMS -> RedshiftScriptingService
      Oracle.RDBMS -> OraScriptingService
      Exasol.RDBMS -> ExasolScriptingService
      Db2.RDBMS -> Db2ScriptingService
      else -> GenericScriptingService
    }
  }
}
