// Stand-in for the full-line completion plug-in's default formatter: no imports unless a language names them.
package org.jetbrains.completion.full.line.language.formatters

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter

open class DefaultTrimCodeFormatter : CodeFormatter {
  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> = emptyList()

  protected fun asImportElements(elements: List<PsiElement>): List<CodeFormatter.ImportElement> =
    elements.map { CodeFormatter.ImportElement(it.text, it.textRange) }

  @JvmName("asImportElementsOf")
  protected fun List<PsiElement>.asImportElements(): List<CodeFormatter.ImportElement> = asImportElements(this)
}
