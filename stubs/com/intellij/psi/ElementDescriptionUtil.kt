// Stand-in for the platform's element descriptions: an element described for a location.
package com.intellij.psi

import com.intellij.usageView.UsageViewTypeLocation

interface ElementDescriptionLocation

object ElementDescriptionUtil {
  /** For the type location, the element's kind taken from its PSI interface ("JSFunction" is "function"); else its name. */
  @JvmStatic
  fun getElementDescription(element: PsiElement, location: ElementDescriptionLocation): String {
    if (location is UsageViewTypeLocation) {
      val type = element.javaClass.interfaces.firstOrNull()?.simpleName ?: element.javaClass.simpleName
      // Only the first interface counts, so JSReferenceExpression gives "reference expression".
      return type.removePrefix("JS").removeSuffix("Impl").replace(Regex("([a-z])([A-Z])"), "$1 $2").lowercase()
    }
    return (element as? PsiNamedElement)?.name ?: element.text
  }
}
