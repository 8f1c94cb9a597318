// Stand-in for the JavaScript plug-in's framework indexing handlers (registered under JavaScript.frameworkIndexingHandler):
// the markers a framework puts on an element for the framework markers index, and the calls and literals it keeps in stubs.
package com.intellij.lang.javascript.index

import com.intellij.lang.ASTNode
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

abstract class FrameworkIndexingHandler {
  /** The markers of [elementToIndex]; none by default. */
  open fun getMarkers(elementToIndex: PsiElement): List<String> = emptyList()

  open fun shouldCreateStubForCallExpression(node: ASTNode): Boolean = false

  open fun shouldCreateStubForLiteral(node: ASTNode): Boolean = false

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<FrameworkIndexingHandler> = ExtensionPointName("JavaScript.frameworkIndexingHandler")
  }
}
