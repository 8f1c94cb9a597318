/*
 * Shows a binary expression that sits directly inside JSX embedded content and has JSX content as
 * a conditional node. For {isOpen && <Modal/>}, the node is labelled "if (isOpen)" and its
 * children describe the Modal tag.
 */
package com.intellij.react.structureView.childrenProvider

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.structureView.JSFrameworkSpecificNodeProvider
import com.intellij.lang.javascript.structureView.JSNodeFactory
import com.intellij.lang.javascript.structureView.toMutableList
import com.intellij.lang.javascript.structureView.withNodeProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlTag
import com.intellij.react.ReactComponentContentUtil
import icons.JavaScriptLanguageIcons

internal object ShortCircuitNodeProvider: JSFrameworkSpecificNodeProvider {
  override fun accept(psiElement: PsiElement): Boolean
    = psiElement is JSBinaryExpression
      && psiElement.parent is JSEmbeddedContent
      && ReactComponentContentUtil.hasJsxContent(psiElement)

  /**
   * The name reuses the debug name of the if keyword token.
   */
  override fun getName(psiElement: PsiElement): String = JSTokenTypes.IF_KEYWORD.debugName

  override fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement> {
    // Incomplete code with either operand missing produces no node.
    val condition: JSExpression = (psiElement as JSBinaryExpression).lOperand ?: return mutableListOf()
    val statement: JSExpression = psiElement.rOperand ?: return mutableListOf()
    // When the right operand is a JSX tag, the node is anchored on the condition and expands into
    // that tag's children. Otherwise the node is a leaf that is anchored on the right operand
    // itself.
    return (if (statement is XmlTag)
      withNodeProvider(nodeFactory.create("if (" + condition.text + ")",
                                          JavaScriptLanguageIcons.React.ConditionalStatement, condition)) { _, factory ->
        JSXTagNodeProvider.getNodes(statement, factory)
      }
    else nodeFactory.create("if (" + condition.text + ")",
                            JavaScriptLanguageIcons.React.ConditionalStatement, statement)).toMutableList()
  }
}
