/*
 * Inserts inline completions through the default handler, then adjusts the caret and starts
 * auto-import. Once the default insertion finishes, a caret shift stored in the environment's user
 * data under the companion key moves the caret. After that, the language kit's import fixer, if
 * there is one, runs asynchronously over the inserted range. Subclasses supply the kit lookup and
 * the coroutine scope.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.DefaultInlineCompletionInsertHandler
import com.intellij.codeInsight.inline.completion.InlineCompletionInsertEnvironment
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.features.autoimport.runAutoImportAsync
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import kotlinx.coroutines.CoroutineScope

abstract class MLCompletionInsertHandler : DefaultInlineCompletionInsertHandler() {

  protected abstract fun getLanguageKit(language: Language): MLCompletionLanguageKit?

  protected abstract fun getCoroutineScope(project: Project): CoroutineScope

  override fun afterInsertion(environment: InlineCompletionInsertEnvironment, elements: List<InlineCompletionElement>) {
    // The default insertion runs first, so the caret shift and the inserted range refer to the
    // text already in place.
    super.afterInsertion(environment, elements)
    moveCaretBeforeSuffix(environment)
    performAutoImport(environment)
  }

  private fun moveCaretBeforeSuffix(environment: InlineCompletionInsertEnvironment) {
    // The shift is relative to the current caret. For example, a caret at 20 with a shift of -3
    // ends at 17. When no value is stored, the caret stays where the insertion left it.
    val caretShift = environment.getUserData(CARET_SHIFT_AFTER_INSERTION_KEY) ?: return
    val currentCaret = environment.editor.caretModel.currentCaret

    currentCaret.moveToOffset(currentCaret.offset + caretShift)
  }

  private fun performAutoImport(environment: InlineCompletionInsertEnvironment) {
    // If the language has no kit, or its kit has no import fixer, auto-import is skipped.
    val importFixer = getLanguageKit(environment.file.language)?.importFixer ?: return
    importFixer.runAutoImportAsync(
      getCoroutineScope(environment.file.project), environment.file, environment.editor, environment.insertedRange)
  }

  companion object {
    val CARET_SHIFT_AFTER_INSERTION_KEY: Key<Int> = Key.create("full.line.inline.caret.shift")
  }
}
