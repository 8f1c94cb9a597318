/*
 * Finds the import-like nodes of a C++ file, meaning top-level `#include` directives and nodes
 * opening with the `import` keyword, and hands them to the base trim formatter as import elements.
 */
package com.intellij.fullLine.cppCore

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.jetbrains.rider.cpp.fileType.lexer.CppKeywordElementType
import com.jetbrains.rider.cpp.fileType.psi.CppDummyNode
import com.jetbrains.rider.cpp.fileType.psi.CppElementsTypes
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

class CppCodeFormatter : DefaultTrimCodeFormatter() {
  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> {
    val importElements = mutableListOf<PsiElement>()
    // Only direct children of the file are scanned, so directives nested inside other nodes are
    // not collected.
    for (cppDummyNode in PsiTreeUtil.getChildrenOfTypeAsList(file, CppDummyNode::class.java)) {
      // Spaces are stripped before comparing, so a first child written `# include` still matches
      // `#include`.
      if (cppDummyNode.elementType == CppElementsTypes.DIRECTIVE_NODE && cppDummyNode.firstChild?.text?.replace(" ", "") == "#include") {
        importElements.add(cppDummyNode)
        continue
      }

      if (cppDummyNode.firstChild?.elementType is CppKeywordElementType && cppDummyNode.firstChild?.text == "import") {
        importElements.add(cppDummyNode)
      }
    }
    return importElements.asImportElements()
  }
}
