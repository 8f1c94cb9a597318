// Stand-in for the platform's highlight-usages handlers: what to highlight for the element at the caret, and the factories that make them.
package com.intellij.codeInsight.highlighting

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.Consumer

abstract class HighlightUsagesHandlerBase<T : PsiElement>(val editor: Editor, val file: PsiFile) {
  /** The ranges to highlight, in the order they were found. */
  val readUsages: MutableList<TextRange> = mutableListOf()

  abstract fun getTargets(): List<T>

  abstract fun selectTargets(targets: List<T>, selectionConsumer: Consumer<in List<T>>)

  abstract fun computeUsages(targets: List<T>)

  /** Whether the references to the targets are highlighted too. */
  open fun highlightReferences(): Boolean = false

  protected fun addOccurrence(element: PsiElement) {
    readUsages += element.textRange
  }
}

abstract class HighlightUsagesHandlerFactoryBase {
  abstract fun createHighlightUsagesHandler(editor: Editor, file: PsiFile, target: PsiElement): HighlightUsagesHandlerBase<*>?
}
