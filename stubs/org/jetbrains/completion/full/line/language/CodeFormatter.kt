// Stand-in for the full-line completion plug-in's code formatter API: a language's formatter names the file's imports.
package org.jetbrains.completion.full.line.language

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

interface CodeFormatter {
  fun importElements(file: PsiFile): List<ImportElement>

  data class ImportElement(val text: String, val range: TextRange)
}
