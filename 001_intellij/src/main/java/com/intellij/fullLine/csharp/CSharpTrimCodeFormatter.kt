/*
 * Gives the trim formatter a C# file's using and alias directives as its import elements.
 */
package com.intellij.fullLine.csharp

import com.intellij.psi.PsiFile
import com.jetbrains.rider.languages.fileTypes.csharp.psi.CSharpFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

class CSharpTrimCodeFormatter : DefaultTrimCodeFormatter() {
  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> {
    // A non-C# file or a missing using list yields an empty list rather than an error.
    return (file as? CSharpFile)?.usingList?.usingAndAliasDirectives
      ?.let { asImportElements(it) } ?: emptyList()
  }
}
