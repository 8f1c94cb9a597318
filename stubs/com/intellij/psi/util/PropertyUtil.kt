// Stand-in for the Java plug-in's bean properties: getX/isX/setX methods name property x.
package com.intellij.psi.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiType

object PropertyUtil {
  private val prefixes = listOf("get", "is", "set")

  /** The property a getter or setter stands for: getFoo, isFoo and setFoo give foo; other methods none. */
  @JvmStatic
  fun getPropertyName(method: PsiMethod): String? {
    val name = method.getName()
    val prefix = prefixes.firstOrNull { name.length > it.length && name.startsWith(it) && name[it.length].isUpperCase() } ?: return null
    val parameters = method.parameterList.parameters.size
    // Only the parameter count is checked here: unlike the platform's PropertyUtil, where an
    // is-getter must return boolean, isFoo with any return type still names property foo.
    if (prefix == "set" && parameters != 1 || prefix != "set" && parameters != 0) return null
    return name.substring(prefix.length).replaceFirstChar { it.lowercaseChar() }
  }

  /** The getter's type, or the setter's parameter's. */
  @JvmStatic
  fun getPropertyType(method: PsiMethod): PsiType? =
    if (method.getName().startsWith("set")) method.parameterList.parameters.firstOrNull()?.type else method.returnType

  @JvmStatic
  fun findPropertyGetter(psiClass: PsiClass?, propertyName: String, isStatic: Boolean, checkSuperClasses: Boolean): PsiMethod? =
    findProperty(psiClass, propertyName, isStatic, checkSuperClasses) { !it.getName().startsWith("set") }

  @JvmStatic
  fun findPropertySetter(psiClass: PsiClass?, propertyName: String, isStatic: Boolean, checkSuperClasses: Boolean): PsiMethod? =
    findProperty(psiClass, propertyName, isStatic, checkSuperClasses) { it.getName().startsWith("set") }

  private fun findProperty(psiClass: PsiClass?, propertyName: String, isStatic: Boolean, checkSuperClasses: Boolean,
                           kind: (PsiMethod) -> Boolean): PsiMethod? {
    var current = psiClass
    while (current != null) {
      current.methods.firstOrNull { kind(it) && getPropertyName(it) == propertyName && it.hasModifierProperty(PsiModifier.STATIC) == isStatic }
        ?.let { return it }
      current = if (checkSuperClasses) current.superClass else null
    }
    return null
  }
}
