// Stand-in for the JavaScript plug-in's PSI of a file (no JavaScript parser is here): a file of a JavaScript dialect (JSElement
// is in JSElement.java).
package com.intellij.lang.javascript.psi

import com.intellij.psi.PsiFile

interface JSFile : PsiFile, JSElement {
  override fun getName(): String

  /** The file is a module: it imports or exports (ES6 or CommonJS). */
  fun isCommonJSModule(): Boolean

  /** The file is named as a test file (a.spec.ts, b.test.jsx, c.cy.js). */
  val isTestFile: Boolean get() = com.intellij.lang.javascript.psi.impl.JsTestFileInfo.isTestFileName(name)
}
