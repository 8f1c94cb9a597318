// Stand-in for the JavaScript plug-in's PSI: script embedded in another file, and the dialect it is parsed in.
package com.intellij.lang.javascript.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.types.JSEmbeddedContentElementType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class JSEmbeddedContentImpl(node: ASTNode) : JSNodePsiElement(node), JSEmbeddedContent {
  companion object {
    /** The type's forced dialect, else the file's, else the default language level's. */
    @JvmStatic
    fun getLanguageForParser(type: JSEmbeddedContentElementType, file: PsiFile?, project: Project): JSLanguageDialect =
      type.forcedLanguage ?: file?.let { DialectDetector.languageDialectOfElement(it) } ?: JSLanguageLevel.DEFAULT.dialect
  }
}
