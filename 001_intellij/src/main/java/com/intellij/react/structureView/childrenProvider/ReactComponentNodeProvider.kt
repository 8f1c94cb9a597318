/*
 * Builds the structure-view node for a React component recognised by ReactComponentContentUtil,
 * labelled with the component's name and given a TSX icon. An access-modifier icon is added to it
 * when the component is exported. The node's body is found by element kind: a function's block or
 * last child, or a variable's initializer. Only a body that is an XmlTag gets child nodes, and
 * those come from JSXTagNodeProvider through withNodeProvider.
 */
package com.intellij.react.structureView.childrenProvider

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler
import com.intellij.lang.javascript.presentable.JSFormatUtil
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.refactoring.JSVisibilityUtil
import com.intellij.lang.javascript.structureView.JSFrameworkSpecificNodeProvider
import com.intellij.lang.javascript.structureView.JSNodeFactory
import com.intellij.lang.javascript.structureView.toMutableList
import com.intellij.lang.javascript.structureView.withNodeProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.ElementBase
import com.intellij.psi.xml.XmlTag
import com.intellij.react.ReactComponentContentUtil
import icons.JavaScriptPsiIcons
import javax.swing.Icon

internal object ReactComponentNodeProvider: JSFrameworkSpecificNodeProvider {
  override fun accept(psiElement: PsiElement): Boolean = ReactComponentContentUtil.isReactComponent(psiElement)

  /**
   * Unnamed elements, such as an anonymous default export, fall back to the shared default member
   * name, so this never yields null in practice.
   */
  override fun getName(psiElement: PsiElement): String? = (psiElement as? JSNamedElement)?.name ?: JSFormatUtil.getDefaultMemberName()


  override fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement> {
    val componentName: String? = getName(psiElement)
    // A function without a block uses its last child instead. When no body can be found, no node
    // is produced at all, not even a leaf.
    val componentBody: PsiElement = (when {
                                       psiElement is JSFunction -> psiElement.block ?: psiElement.lastChild
                                       psiElement is JSVariable -> psiElement.initializerOrStub
                                       else -> psiElement
                                     }) ?: return mutableListOf()

    // For a function expression, the export status and visibility sit on its parent, so the parent
    // is what gets checked and cast.
    val iconHolder: PsiElement = (psiElement as? JSFunctionExpression)?.parent ?: psiElement
    var icon: Icon = JavaScriptPsiIcons.FileTypes.TSX
    if (isExportedComponent(iconHolder)) {
      // The cast assumes the holder is a JSElement whenever it counts as exported.
      val accessModifierIcon: Icon = JSVisibilityUtil.getAccessModifierIcon(iconHolder as JSElement)
      icon = ElementBase.buildRowIcon(icon, accessModifierIcon)
    }
    // Only a JSX tag body gets expandable children, so a component whose body is a block stays a
    // single leaf node.
    return (if (componentBody is XmlTag)
      withNodeProvider(nodeFactory.create(componentName, icon, psiElement)) { _, factory ->
        JSXTagNodeProvider.getNodes(componentBody, factory)
      }
    else nodeFactory.create(componentName, icon, psiElement)).toMutableList()
  }

  private fun isExportedComponent(psiElement: PsiElement): Boolean {
    val iconHolder = (psiElement as? JSFunctionExpression)?.parent ?: psiElement
    return ES6ImportHandler.isExportedWithNameOrDefault(iconHolder)
  }
}
