/*
 * A highlighting pass that computes nothing itself: for JavaScript or TypeScript file types it
 * queues a render request with the project's TypeScriptServiceInlayHintsService, carrying a delay.
 * Applying to the editor is empty because the service does the rendering.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.typescript.compiler.TypeScriptLanguageServiceProvider
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager

class TypeScriptServiceInlayHintsPass(val project: Project,
                                      document: Document,
                                      val editor: Editor) : TextEditorHighlightingPass(project, document) {

  override fun doCollectInformation(progress: ProgressIndicator) {
    val file = editor.virtualFile
    if (file != null && TypeScriptLanguageServiceProvider.isJavaScriptOrTypeScriptFileType(file.fileType)) {
      val service = project.service<TypeScriptServiceInlayHintsService>()
      service.enqueueRenderHints(TypeScriptServiceInlayHintsService.RenderHintsRequest(file,
                                                                                       getDelay(file, editor.document)))
    }
  }

  override fun doApplyInformationToEditor() {}

  /**
   * The delay starts from a base, grows with line count, and uses a separate per-thousand-lines
   * key for JSX.
   */
  private fun getDelay(file: VirtualFile, document: Document): Int {
    val baseDelayMs = Registry.intValue("typescript.service.provideInlayHints.passDelayMs")
    // Without a PSI file the base delay is returned as is, with no cap applied.
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return baseDelayMs
    val additionalPassDelayPer1000LinesMsKey =
      if (DialectDetector.isJSX(psiFile)) "typescript.service.provideInlayHints.additionalPassDelayPer1000LinesMs.jsx"
      else "typescript.service.provideInlayHints.additionalPassDelayPer1000LinesMs"

    // Computes min(max, base + perThousand * lines / 1000) in Long so large files cannot overflow
    // Int; e.g. base 100, 50 per thousand and 4000 lines give 300, unless the max is lower.
    return minOf(Registry.intValue("typescript.service.provideInlayHints.maxPassDelayMs").toLong(),
                 (baseDelayMs + (Registry.intValue(additionalPassDelayPer1000LinesMsKey).toLong() *
                                 document.lineCount) / 1000)).toInt()
  }
}
