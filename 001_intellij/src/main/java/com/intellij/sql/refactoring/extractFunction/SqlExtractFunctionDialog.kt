/*
 * Shows the dialog for extracting SQL code into a routine: a name field, an editable table of
 * parameter names and a highlighted preview of the generated routine. Every edit to the name or to
 * a parameter row rebuilds an SqlExtractFunctionInfo from the current UI state and asks the helper
 * to regenerate the preview text, which also refreshes whether OK is enabled. On OK the info is
 * checked for conflicts, the user may confirm them in a ConflictsDialog, and then doRefactor
 * receives the final info. Field declaration order matters, because centerPanel builds its
 * children from fields declared above it.
 */
package com.intellij.sql.refactoring.extractFunction

import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.refactoring.RefactoringBundle
import com.intellij.refactoring.ui.ConflictsDialog
import com.intellij.sql.SqlBundle
import com.intellij.sql.SqlFileType
import com.intellij.ui.EditorTextField
import com.intellij.ui.GuiUtils
import com.intellij.ui.SeparatorFactory
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.JBLabel
import com.intellij.ui.table.TableView
import com.intellij.util.ui.ListTableModel
import com.intellij.util.ui.table.JBListTable
import com.intellij.util.ui.table.JBTableRow
import com.intellij.util.ui.table.JBTableRowEditor
import com.intellij.util.ui.table.JBTableRowRenderer

import java.awt.BorderLayout
import java.awt.Dimension

import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSplitPane
import javax.swing.JTable

class SqlExtractFunctionDialog(private val originalInfo: SqlExtractFunctionInfo,
                               private val helper: SqlExtractFunctionHelper,
                               private val doRefactor: (SqlExtractFunctionInfo) -> Unit
) : DialogWrapper(originalInfo.codeInfo.project) {

  /**
   * Starts with the suggested name, which createTopPanel selects so that typing replaces it.
   */
  private val functionNameField = EditorTextField(originalInfo.name)

  /**
   * Mutable row state for one parameter: the name is edited in place, and createInfo merges it
   * into a copy of the original info.
   */
  class ParameterModel(val info: SqlExtractableParameterInfo) {
    var name = info.name
    var isSelected = true

    fun createInfo() = info.copy(name = name)
  }

  private val tableModel = ListTableModel<ParameterModel>()

  /**
   * Multi-line SQL editor field that shows the generated routine text; its editor gets dialect
   * highlighting when it is created.
   */
  private val signatureView = object : EditorTextField("", originalInfo.codeInfo.project, SqlFileType) {
    init {
      setOneLineMode(false)
    }

    override fun createEditor(): EditorEx = setupHighlighting(super.createEditor())
  }

  /**
   * Colors the preview with the syntax highlighter of the extracted code's dialect and the global
   * color scheme.
   */
  private fun setupHighlighting(editor: EditorEx) = editor.apply {
    val syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(originalInfo.codeInfo.dialect, project, null)
    val editorColorsScheme = EditorColorsManager.getInstance().globalScheme
    highlighter = EditorHighlighterFactory.getInstance().createEditorHighlighter(syntaxHighlighter, editorColorsScheme)
  }

  override fun createCenterPanel(): JSplitPane {
    return this.centerPanel
  }

  override fun getPreferredFocusedComponent(): EditorTextField = functionNameField

  private fun createTopPanel() = JPanel(BorderLayout()).apply {
    val nameLabel = JBLabel(SqlBundle.message("SqlExtractFunctionDialog.label.name"))
    add(nameLabel, BorderLayout.NORTH)
    add(functionNameField, BorderLayout.SOUTH)
    nameLabel.labelFor = functionNameField

    functionNameField.selectAll()
    // Every keystroke in the name regenerates the preview and re-evaluates the OK button.
    functionNameField.addDocumentListener(object : DocumentListener {
      override fun documentChanged(e: DocumentEvent) {
        updateSignature()
      }
    })
  }

  /**
   * Built during property initialization, so it must stay below functionNameField, tableModel and
   * signatureView, which its children use; DialogWrapper.init() later obtains it through
   * createCenterPanel.
   */
  private val centerPanel = object : JSplitPane(VERTICAL_SPLIT) {
    init {
      topComponent = JPanel(BorderLayout()).apply {
        add(createTopPanel(), BorderLayout.NORTH)
        add(createParametersTable(), BorderLayout.CENTER)
      }

      bottomComponent = createSignaturePanel()
    }
  }

  private fun createParametersTable(): JComponent {
    val myParametersList = createParametersListTable()
    val decoratedParameters = ToolbarDecorator.createDecorator(myParametersList.table)
      .disableAddAction()
      .disableRemoveAction()
      .createPanel()

    // Row edits fire table updates, so this listener is what turns a parameter rename into a new
    // preview.
    tableModel.addTableModelListener { updateSignature() }

    decoratedParameters.preferredSize = Dimension(500, 200)
    // Lets the split pane shrink the table to 20 pixels high.
    decoratedParameters.minimumSize = Dimension(-1, 20)

    return JPanel(BorderLayout()).apply {
      add(SeparatorFactory.createSeparator(RefactoringBundle.message("parameters.border.title"), null), BorderLayout.NORTH)
      add(decoratedParameters, BorderLayout.CENTER)
    }
  }

  private fun createSignaturePanel(): JComponent {
    val panel = JPanel(BorderLayout())
    panel.add(SeparatorFactory.createSeparator(RefactoringBundle.message("signature.preview.border.title"), signatureView),
              BorderLayout.NORTH)
    panel.add(signatureView, BorderLayout.CENTER)
    signatureView.setPreferredSize(Dimension(-1, 130))
    signatureView.setMinimumSize(Dimension(-1, 20))
    return panel
  }

  private fun createParametersListTable(): JBListTable = object : JBListTable(TableView(tableModel), disposable) {
    // Each row displays only the parameter's current name.
    override fun getRowRenderer(row: Int): JBTableRowRenderer = JBTableRowRenderer { _, _, _, _ ->
      JBLabel(tableModel.getItem(row).name)
    }

    override fun getRowEditor(row: Int): JBTableRowEditor {
      val item = tableModel.getItem(row)
      val nameField = EditorTextField(item.name)
      return object : JBTableRowEditor() {
        override fun prepareEditor(table: JTable, row: Int) {
          layout = BorderLayout()
          add(nameField, BorderLayout.CENTER)
          // Keep the parameter name in sync so the signature preview refreshes while typing
          nameField.addDocumentListener(object : DocumentListener {
            override fun documentChanged(event: DocumentEvent) {
              item.name = nameField.text
              tableModel.fireTableRowsUpdated(row, row)
            }
          })
        }

        // The document listener has already written the typed text into item.name, so the value
        // only reports it.
        override fun getValue(): JBTableRow = JBTableRow { item.name }

        override fun getPreferredFocusedComponent(): JComponent = nameField

        override fun getFocusableComponents(): Array<JComponent> = arrayOf(nameField)
      }
    }
  }

  /**
   * Runs after every property initializer above, so centerPanel exists when init() asks for the
   * center panel.
   */
  init {
    title = SqlBundle.message("extract.routine")
    init()
    // The split pane must already be placed in the dialog before it can be swapped for the IDE splitter
    GuiUtils.replaceJSplitPaneWithIDEASplitter(centerPanel)

    // One row per parameter of the extracted code; createFunctionInfo maps the rows back in this
    // same order.
    tableModel.addRows(originalInfo.codeInfo.parameterInfos.map { ParameterModel(it) })

    // Fills the preview and the OK state from the initial name and rows.
    updateSignature()
  }

  private fun updateSignature() {
    val signature = createFunctionInfo().let {
      helper.generateRoutine(it, true).text
    }

    signatureView.setText(signature)
    // OK availability is recomputed here because it depends on the name, which can change with
    // every keystroke.
    okAction.isEnabled = isOKActionEnabled
  }

  override fun isOKActionEnabled(): Boolean {
    // Only an empty name disables OK; for example, a name of a single space has length 1 and is
    // accepted.
    return createFunctionInfo().let { it.name.length > 0 }
  }

  override fun doOKAction() {
    val functionInfo = createFunctionInfo()
    // Conflicts are computed on the final routine name and parameter names.
    val conflicts = functionInfo.analyzeConflicts()

    if (!conflicts.isEmpty) {
      val conflictsDialog = ConflictsDialog(originalInfo.codeInfo.project, conflicts) {
        doRefactor(functionInfo)
      }
      // If the user does not proceed, this method returns without calling doRefactor itself; this
      // dialog closes as cancelled only when isShowConflicts is set, and otherwise stays open.
      if (!conflictsDialog.showAndGet()) {
        if (conflictsDialog.isShowConflicts) close(DialogWrapper.CANCEL_EXIT_CODE)
        return
      }
    }

    // Closes the dialog with the OK exit code before the refactoring runs.
    super.doOKAction()

    doRefactor(functionInfo)
  }

  private fun createFunctionInfo() =
    SqlExtractFunctionInfo(originalInfo.codeInfo, functionNameField.text, tableModel.items.map { it.createInfo() })
}
