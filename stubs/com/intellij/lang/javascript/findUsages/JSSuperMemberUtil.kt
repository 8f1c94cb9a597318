// Stand-in for the JavaScript plug-in's super member check: the member whose usages to find when a member overrides
// another (here no class hierarchy is resolved, so the member itself).
package com.intellij.lang.javascript.findUsages

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement

object JSSuperMemberUtil {
  @JvmStatic
  fun checkSuperMember(element: JSQualifiedNamedElement, title: String, actionVerb: String): JSQualifiedNamedElement? = element
}
