/*
 * Chooses the framework-specific structure view extension for an element: the static accept
 * returns the first registered extension whose own accept takes the element, whose
 * findNodeProvider can then supply that element's node provider.
 */
package com.intellij.lang.javascript.structureView

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement

interface JSFrameworkSpecificStructureExtension {

  fun accept(element: PsiElement): Boolean

  fun findNodeProvider(element: PsiElement): JSFrameworkSpecificNodeProvider?

  companion object {
    val EP_NAME: ExtensionPointName<JSFrameworkSpecificStructureExtension> =
      ExtensionPointName.create<JSFrameworkSpecificStructureExtension>("JavaScript.frameworkSpecificStructureViewExtension")

    @JvmStatic
    fun accept(element: PsiElement): JSFrameworkSpecificStructureExtension? {
      // When the registry flag is off, this returns null and no extension is asked.
      if (!Registry.`is`("js.structureview.frameworkSpecificStructureViewExtension.show")) {
        return null
      }
      return EP_NAME.extensionList.firstOrNull { it.accept(element) }
    }
  }
}
