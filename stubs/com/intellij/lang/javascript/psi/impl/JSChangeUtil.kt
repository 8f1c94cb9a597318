// Stand-in for the JavaScript plug-in's PSI factory (no JavaScript parser is here): code text as a file element of the dialect.
package com.intellij.lang.javascript.psi.impl

import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.openapi.project.Project

object JSChangeUtil {
  @JvmStatic
  fun createJSContentFromText(project: Project, text: String, dialect: JSLanguageDialect?): JSElement =
    JSFileImpl(project, "dummy.js", dialect ?: JavascriptLanguage.INSTANCE, text, null)

  /** A statement made from text; no JavaScript parser is here, so the node of the text has no statement PSI. */
  @JvmStatic
  fun createStatementFromTextWithContext(text: String, context: com.intellij.psi.PsiElement): com.intellij.lang.ASTNode =
    com.intellij.lang.TreeNode(com.intellij.lang.javascript.JSElementTypes.EXPRESSION_STATEMENT, text, 0, text.length)

  /** A name from the base that the function's text does not use yet (base, base1, base2, ...). */
  @JvmStatic
  fun generateNewVarName(base: String, context: com.intellij.psi.PsiElement?): String {
    val used = context?.text.orEmpty()
    return generateSequence(0) { it + 1 }.map { if (it == 0) base else base + it }.first { !Regex("\\b" + Regex.escape(it) + "\\b").containsMatchIn(used) }
  }
}
