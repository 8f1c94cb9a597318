// Stand-in for the import editor's field editors: the plain editor of the schema editor stand-in, one class per field kind.
package com.intellij.database.dbimport.editor.editor

import com.intellij.database.dbimport.editor.model.state.DbAutoReferenceModelState
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbModelState
import com.intellij.database.schemaEditor.ui.DbEditor
import com.intellij.database.schemaEditor.ui.DbEditorController

class DbAutoDefinitionEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbCharsetEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbCrossDsReferenceEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbCsvColumnsEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbCsvFormatEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbErrorsPathEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbMappingColumnsEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbPathEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

class DbScriptLoaderEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref)

/** The target table of a mapping; [definesTable] when the mapping is to define the table it names. */
class DbAutoReferenceEditor<E : BasicElement, S : DbModelState>(controller: DbEditorController, ref: DbModelRef<E, S>) : DbEditor<E, S>(controller, ref) {
  override val state: DbAutoReferenceModelState<*> get() = ref.state as DbAutoReferenceModelState<*>

  var definesTable: Boolean = false
}
