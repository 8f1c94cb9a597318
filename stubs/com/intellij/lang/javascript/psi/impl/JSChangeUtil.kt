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
}
