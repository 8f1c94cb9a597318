/*
 * Shows a switch statement that contains JSX as a "switch (expr)" node with one child per case
 * clause. The children are built lazily by withNodeProvider, which passes the anchored switch
 * element back into processCaseClauses.
 */
package com.intellij.react.structureView.childrenProvider

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSSwitchStatement
import com.intellij.lang.javascript.structureView.JSFrameworkSpecificNodeProvider
import com.intellij.lang.javascript.structureView.JSNodeFactory
import com.intellij.lang.javascript.structureView.toMutableList
import com.intellij.lang.javascript.structureView.withNodeProvider
import com.intellij.psi.PsiElement
import com.intellij.react.ReactComponentContentUtil
import icons.JavaScriptLanguageIcons

internal object SwitchNodeProvider: JSFrameworkSpecificNodeProvider {
  override fun accept(psiElement: PsiElement): Boolean
    = psiElement is JSSwitchStatement && ReactComponentContentUtil.hasJsxContent(psiElement)

  override fun getName(psiElement: PsiElement): String = JSTokenTypes.SWITCH_KEYWORD.debugName

  override fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement> {
    val statement = psiElement as JSSwitchStatement
    // The label concatenates the switch expression's text.
    return withNodeProvider(nodeFactory.create("switch (" + statement.switchExpression?.text + ")",
                                               JavaScriptLanguageIcons.React.ConditionalStatement, psiElement)
    ) { el, factory ->
      processCaseClauses(el as JSSwitchStatement, factory)
    }.toMutableList()
  }

  /**
   * Produces one leaf node per clause, in source order and with no icon. For example, a clause
   * like case 'a': becomes "case ('a')", and the default clause is labelled "default".
   */
  fun processCaseClauses(psiElement: JSSwitchStatement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement> {
    return psiElement.caseClauses.map {
      nodeFactory.create(if (it.isDefault) "default" else "case (" + it.caseExpression?.text + ")", null, it)
    }.toMutableList()
  }
}
