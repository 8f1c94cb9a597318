/*
 * Adds missing imports in the background for Kotlin names inside a suggestion range. A coroutine
 * from the per-project scope gathers import actions in a read action, then moves to the EDT to run
 * them. They run only if the file is still valid and the document is unchanged. createImportFixes
 * also backs isFixableByAutoImport.
 */
package com.intellij.ml.inline.completion.kotlin

import com.intellij.codeInsight.hint.QuestionAction
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtSimpleNameExpression

class KotlinImportFixer(
  private val scope: (Project) -> CoroutineScope
) : ImportFixer {
  override fun runAutoImport(
    file: PsiFile,
    editor: Editor,
    suggestionRange: TextRange,
    context: ImportFixer.ImportContext
  ) {
    // Only Kotlin files are accepted; anything else fails fast before a coroutine starts.
    if (file !is KtFile) {
      throw IllegalArgumentException("Expected ${KtFile::class} instead of ${file::class} for $file")
    }

    // Later compared on the EDT so imports are not applied to text that changed meanwhile.
    val lastModified = editor.document.modificationStamp
    val project = file.project
    // ImportContext is not used
    scope(project).launch {
      val autoImports = mutableListOf<QuestionAction>()
      val ambiguousImports = mutableListOf<QuestionAction>()

      readAction {
        // The file may have been invalidated before the read action ran.
        if (!file.isValid) return@readAction

        SyntaxTraverser.psiTraverser(file)
          .onRange(suggestionRange)
          .toList()
          .filterIsInstance<KtSimpleNameExpression>()
          .forEach { element ->
            // only the first fix that yields an action is taken for each element
            for (importFix in createImportFixes(element, file, editor)) {
              // An unambiguous auto-import is preferred over an ambiguous action from the same
              // fix.
              val autoImport = importFix.createAutoImportAction(editor, file)
              if (autoImport != null) {
                autoImports.add(autoImport)
                break
              }

              val ambiguousImport = importFix.createImportAction(editor, file)
              if (ambiguousImport != null) {
                ambiguousImports.add(ambiguousImport)
                break
              }
            }
          }
      }

      // Skips the EDT switch when nothing was found.
      if (autoImports.isEmpty() && ambiguousImports.isEmpty()) return@launch

      withContext(Dispatchers.EDT) {
        if (!file.isValid || editor.document.modificationStamp != lastModified) return@withContext

        autoImports.forEach { it.execute() }
        // Every auto-import runs, but at most one ambiguous import runs.
        ambiguousImports.firstOrNull()?.execute()
      }
    }
  }

  /**
   * Passes no editor; true if any fix candidate exists, even one yielding no action.
   */
  fun isFixableByAutoImport(element: KtSimpleNameExpression, originalFile: KtFile): Boolean =
    createImportFixes(element, originalFile, null).any()
}
