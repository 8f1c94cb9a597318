package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.psi.PsiFile

/** The TypeScript language service checks a TypeScript file while the service is on for its project. */
class TypeScriptLanguageServiceAnnotatorCheckerProvider : TypeScriptAnnotatorCheckerProvider() {
  /**
   * Both must hold: the file is in a TypeScript dialect, and the service is enabled for its
   * project.
   */
  override fun isAvailable(file: PsiFile): Boolean =
    DialectDetector.isTypeScript(file) && TypeScriptLanguageServiceUtil.isServiceEnabled(file.project)
}
