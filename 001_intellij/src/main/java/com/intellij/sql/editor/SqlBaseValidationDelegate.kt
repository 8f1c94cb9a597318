package com.intellij.sql.editor

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.SqlVisitor

/** Checks of a dialect's rules that its grammar does not make: each finding is an error or a warning in the holder. */
open class SqlBaseValidationDelegate(val dialect: SqlLanguageDialectEx, val holder: HighlightInfoHolder) : SqlVisitor() {
  /**
   * The error covers the element's whole text range.
   */
  fun reportError(element: PsiElement, message: String) {
    holder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).range(element.textRange).description(message).create())
  }

  /**
   * The same as reportError, but with warning severity.
   */
  fun reportWarning(element: PsiElement, message: String) {
    holder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.WARNING).range(element.textRange).description(message).create())
  }
}
