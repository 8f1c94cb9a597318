/*
 * Chooses, for each element of a JavaScript structure view, the first React node provider that
 * accepts it.
 */
package com.intellij.react.structureView

import com.intellij.lang.javascript.structureView.JSFrameworkSpecificNodeProvider
import com.intellij.lang.javascript.structureView.JSFrameworkSpecificStructureExtension
import com.intellij.psi.PsiElement
import com.intellij.react.structureView.childrenProvider.JSXTagNodeProvider
import com.intellij.react.structureView.childrenProvider.ReactComponentNodeProvider
import com.intellij.react.structureView.childrenProvider.ShortCircuitNodeProvider
import com.intellij.react.structureView.childrenProvider.SwitchNodeProvider

/** React's part of the JavaScript structure view: components, JSX tags, `cond && <Tag/>` and switches over JSX. */
class ReactStructureViewExtension : JSFrameworkSpecificStructureExtension {
  /**
   * Order matters: findNodeProvider takes the first match, so the component check runs before the
   * JSX tag, short-circuit and switch checks.
   */
  private val providers = listOf(ReactComponentNodeProvider, JSXTagNodeProvider, ShortCircuitNodeProvider, SwitchNodeProvider)

  /**
   * Accepts exactly the elements some provider would handle, so accept and findNodeProvider cannot
   * disagree.
   */
  override fun accept(element: PsiElement): Boolean = findNodeProvider(element) != null

  override fun findNodeProvider(element: PsiElement): JSFrameworkSpecificNodeProvider? = providers.firstOrNull { it.accept(element) }
}
