// Stand-in for the platform's highlighting passes: a pass collects its information for a document in the background,
// then applies it to the editor; factories registered under com.intellij.highlightingPassFactory make them for a file.
package com.intellij.codeHighlighting

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

abstract class TextEditorHighlightingPass @JvmOverloads constructor(
  @JvmField protected val myProject: Project,
  @JvmField protected val myDocument: Document,
  private val runIntentionPassAfter: Boolean = true,
) {
  /** The pass's id; the highlighters it sets are kept under it. */
  var id: Int = nextId++

  fun collectInformation(progress: ProgressIndicator) = doCollectInformation(progress)

  abstract fun doCollectInformation(progress: ProgressIndicator)

  abstract fun doApplyInformationToEditor()

  private companion object {
    var nextId = 1
  }
}

interface TextEditorHighlightingPassFactory {
  fun createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass?
}

/** Registers a project's pass factories with the registrar. */
interface TextEditorHighlightingPassFactoryRegistrar {
  fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, project: Project)
}

/** The pass factories of a project, each with the ids of the passes it runs after; the id given to the factory's passes. */
class TextEditorHighlightingPassRegistrar {
  val factories: MutableList<TextEditorHighlightingPassFactory> = java.util.concurrent.CopyOnWriteArrayList()

  /**
   * The ordering arguments are ignored here; the platform runs passes in that order.
   */
  fun registerTextEditorHighlightingPass(factory: TextEditorHighlightingPassFactory, runAfterCompletionOf: IntArray?,
                                         runAfterStartingOf: IntArray?, runIntentionsPassAfter: Boolean, forcedPassId: Int): Int {
    factories.add(factory)
    return if (forcedPassId == -1) factories.size else forcedPassId
  }
}
