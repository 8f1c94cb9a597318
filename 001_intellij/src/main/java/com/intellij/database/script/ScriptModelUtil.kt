package com.intellij.database.script

import com.intellij.database.console.client.DatabaseScriptingSessionClient
import com.intellij.database.settings.DatabaseSettings
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange

object ScriptModelUtil {
  /**
   * What a run takes from the client's editor: the selection; without one, as [option] says, the statement at the
   * caret (up to and with its semicolon) or the whole script.
   */
  @JvmStatic
  fun getSelectedStatementsRange(@Suppress("UNUSED_PARAMETER") client: DatabaseScriptingSessionClient, editor: Editor,
                                 option: DatabaseSettings.ExecOption): TextRange {
    val selection = editor.selectionModel
    if (selection.hasSelection()) return TextRange(selection.selectionStart, selection.selectionEnd)
    val text = editor.document.charsSequence
    if (option == DatabaseSettings.ExecOption.SCRIPT) return TextRange(0, text.length)
    val caret = editor.caretModel.offset
    // A caret at the end of the text, just after a ';', takes the statement that ';' closes. For
    // "a;b;" with the caret at 4, at is 3 and the range is 2..4, "b;".
    val at = if (caret == text.length && caret > 0 && text[caret - 1] == ';') caret - 1 else caret
    // With no ';' before, lastIndexOf gives -1, and the start is 0.
    val start = if (at == 0) 0 else text.lastIndexOf(';', at - 1) + 1
    val end = text.indexOf(';', at).let { if (it < 0) text.length else it + 1 }
    return TextRange(start, end)
  }
}
