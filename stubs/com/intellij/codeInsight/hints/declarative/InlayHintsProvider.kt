// Stand-in for the platform's declarative inlay hints API: a provider gives a file's collector, which puts the hints of
// each element into the sink the host passes it.
package com.intellij.codeInsight.hints.declarative

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

interface InlayHintsProvider {
  fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector?
}

interface InlayHintsCollector

/** A collector the host calls for each element of the file. */
interface SharedBypassCollector : InlayHintsCollector {
  fun collectFromElement(element: PsiElement, sink: InlayTreeSink)
}

interface InlayPosition

/** A hint in the text at [offset], bound to the text before it when [relatedToPrevious]. */
data class InlineInlayPosition(val offset: Int, val relatedToPrevious: Boolean, val priority: Int = 0) : InlayPosition

/** A collector that puts the hints of a whole file at once, and names the options a toggle at the caret would switch. */
interface OwnBypassCollector : InlayHintsCollector {
  fun collectHintsForFile(file: PsiFile, sink: InlayTreeSink)

  fun getOptionsToToggle(project: com.intellij.openapi.project.Project, editor: Editor, file: PsiFile): Set<String>
}
