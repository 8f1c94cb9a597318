// Stand-in for the schema editor's dialog: the object it edits and its editors.
package com.intellij.database.schemaEditor

import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbStructureNodeEditor

interface DbEditorDialogUi {
  val editor: DbStructureNodeEditor<*, *>
  val editorController: DbEditorController
}
