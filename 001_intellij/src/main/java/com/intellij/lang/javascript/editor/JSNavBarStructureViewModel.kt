/*
 * Supports the navigation bar for JavaScript and TypeScript. It gives labels for JS elements from
 * a breadcrumbs provider and builds the structure model through the TypeScript structure view
 * builder factory. It finds an element's parent in that model with a depth-first search over the
 * model tree. The search uses the element's PSI ancestors to choose which branches to visit first.
 * Elements are accepted only when their language is a JS dialect marked as JavaScript or
 * TypeScript.
 */
package com.intellij.lang.javascript.editor

import com.intellij.ide.navigationToolbar.StructureAwareNavBarModelExtension
import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.lang.Language
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.structureView.JSStructureViewElementBase
import com.intellij.lang.typescript.structureView.TypeScriptStructureViewBuilderFactory
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.xml.XmlToken

class JSNavBarStructureViewModel : StructureAwareNavBarModelExtension() {
  private val myProvider: JSBreadcrumbsProvider = JSBreadcrumbsProvider()
  override val language: Language
    get() = JavascriptLanguage.INSTANCE

  override fun getPresentableText(element: Any): String? {
    if (element is JSElement && element !is PsiFileSystemItem) {
      val info = myProvider.getElementInfo(element as PsiElement)
      // An empty or null breadcrumb string becomes null, and so does any non-JS element or any
      // file or directory.
      return if (StringUtil.isEmpty(info)) null else info
    }
    return null
  }

  override fun findParentInModel(root: StructureViewTreeElement, psiElement: PsiElement): PsiElement? {
    // These are the PSI ancestors below the file level. The search uses them only through
    // `contains` checks.
    val parents: MutableSet<PsiElement> = LinkedHashSet()
    var parent = psiElement.getParent()
    while (parent != null && parent !is PsiFileSystemItem) {
      parents.add(parent)
      parent = parent.getParent()
    }
    return findParentInModelVisited(root, psiElement, parents)
  }

  private fun findParentInModelVisited(
    node: StructureViewTreeElement,
    psiElement: PsiElement,
    parents: Set<PsiElement>,
    visited: MutableSet<StructureViewTreeElement> = LinkedHashSet(),
  ): PsiElement? {
    // Children come from the override at the end of the class, which for `PsiTreeElementBase`
    // nodes skips the superclass lookup.
    val children = childrenFromNodeAndProviders(node).filterIsInstance<StructureViewTreeElement>()

    // First descend into children that contain one of the parents
    for (child in children) {
      val value = child.getValue()
      var parentContains = parents.contains(value)
      // A direct match makes the current node the answer. If that node's value is not a
      // `PsiElement`, the result is null.
      if (value == psiElement) {
        return node.getValue() as? PsiElement
      }

      // Such an element can stand for several PSI elements. A match on any of them counts as a
      // match, and an ancestor among them marks the child as worth searching first.
      if (child is JSStructureViewElementBase) {
        val allElements = child.getAllElements()
        if (allElements.contains(psiElement)) {
          return node.getValue() as? PsiElement
        }

        if (!parentContains) {
          parentContains = allElements.any { parents.contains(it) }
        }
      }

      // `visited` is shared by the whole recursion, so a child searched in this first pass is not
      // searched again in the fallback pass below.
      if (parentContains && visited.add(child)) {
        val element = findParentInModelVisited(child, psiElement, parents, visited)
        if (element != null) {
          return element
        }
      }
    }

    // The fallback pass searches every child not yet visited. When no ancestor is found, this can
    // walk the whole model.
    for (child in children) {
      if (visited.add(child)) {
        val element = findParentInModelVisited(child, psiElement, parents, visited)
        if (element != null) {
          return element
        }
      }
    }

    return null
  }

  override fun createModel(file: PsiFile, editor: Editor?): StructureViewModel? {
    // The TypeScript factory is used for plain JavaScript files as well. A builder that is not
    // tree-based gives no model.
    val structureViewBuilder = TypeScriptStructureViewBuilderFactory().getStructureViewBuilder(file)
    return (structureViewBuilder as? TreeBasedStructureViewBuilder)?.createStructureViewModel(editor)
  }

  override fun isAcceptableLanguage(psiElement: PsiElement?): Boolean {
    // For an `XmlToken`, the language is taken from its parent. A null element gives a null
    // language, so the method returns false.
    val language: Language? = if (psiElement is XmlToken) psiElement.getParent()?.getLanguage() else psiElement?.getLanguage()
    if (language is JSLanguageDialect) {
      val optionHolder = language.getOptionHolder()
      return optionHolder.isJavaScript || optionHolder.isTypeScript
    }
    return false
  }

  override fun childrenFromNodeAndProviders(parent: StructureViewTreeElement): List<TreeElement> {
    // Only the node's own `getChildrenBase()` children are returned, not what the superclass
    // method would collect.
    if (parent is PsiTreeElementBase<*>) {
      return parent.getChildrenBase().toList()
    } else {
      return super.childrenFromNodeAndProviders(parent)
    }
  }
}
