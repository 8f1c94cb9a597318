package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

/**
 * Makes the highlighting pass of the first language service that takes the file and can highlight it; each
 * service's running requests are kept across passes.
 */
class JSLanguageServiceHighlightingPassFactory : TextEditorHighlightingPassFactory {
  /**
   * A single holder serves every pass this factory makes, so the next pass finds a request that an
   * earlier pass left running.
   */
  private val stateHolder = JSLanguageServiceHighlightingStateHolder()

  override fun createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass? {
    // A file with no virtual file gets no pass.
    val virtualFile = file.virtualFile ?: return null
    // The order of the services decides which one wins: the first that passes all three checks.
    // When none does, there is no pass.
    val service = JSLanguageServiceProvider.getLanguageServices(file.project).firstOrNull {
      it.isAcceptable(virtualFile) && it.isAcceptableForHighlighting(file) && it.canHighlight(file)
    } ?: return null
    return JSLanguageServiceHighlightingPass(file.project, service, file, stateHolder, editor.document, service.javaClass.simpleName)
  }
}
