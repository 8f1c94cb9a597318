package com.intellij.database.dbimport.editor.model.state

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState

/**
 * A reference to a target table that is either picked ([targetId]) or typed ([text]): typed text is turned into
 * a name path by [converter], and the table of that name is made when none exists.
 */
class DbAutoReferenceModelState<T : BasicElement>(private val converter: (String) -> List<String>) : DbReferenceModelState<T>() {
  /**
   * Blank text counts as nothing typed: typedPath is empty and the converter is not called.
   */
  var text: String = ""
    set(v) {
      // Listeners hear only of real changes.
      if (field == v) return
      field = v
      changed()
    }

  /** The name path the typed text stands for; empty when nothing is typed. */
  val typedPath: List<String> get() = if (text.isBlank()) emptyList() else converter(text)
}
