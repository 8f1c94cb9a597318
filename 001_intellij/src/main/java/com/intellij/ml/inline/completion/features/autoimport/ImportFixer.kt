package com.intellij.ml.inline.completion.features.autoimport

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Adds the imports that an accepted suggestion needs.
 */
interface ImportFixer {
  /**
   * What the caller knows about the insertion; the fixers here read nothing from it.
   */
  class ImportContext

  fun runAutoImport(file: PsiFile, editor: Editor, suggestionRange: TextRange, context: ImportContext)
}

/**
 * Runs the import fix in [scope], without holding up the insertion.
 */
fun ImportFixer.runAutoImportAsync(scope: CoroutineScope, file: PsiFile, editor: Editor, suggestionRange: TextRange) {
  // The coroutine is not awaited, so the caller returns at once and failures go to the scope's
  // handling; the context passed is always a fresh, empty one.
  scope.launch { runAutoImport(file, editor, suggestionRange, ImportFixer.ImportContext()) }
}
