// Stand-in for the platform's parsing statistics: nothing is counted here.
package com.intellij.psi

object ParsingDiagnostics {
  @JvmStatic
  fun registerParse(builder: com.intellij.lang.PsiBuilder, language: com.intellij.lang.Language, parsingTimeNs: Long) {}
}
