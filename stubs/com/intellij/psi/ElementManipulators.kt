// Stand-in for the platform's element manipulators (extension point com.intellij.lang.elementManipulator, by the element's
// class): the part of an element's text that is its value, such as a literal's text inside its quotes.
package com.intellij.psi

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.util.TextRange

interface ElementManipulator<T : PsiElement> {
  fun getRangeInElement(element: T): TextRange
}

abstract class AbstractElementManipulator<T : PsiElement> : ElementManipulator<T> {
  override fun getRangeInElement(element: T): TextRange = TextRange(0, element.textLength)
}

object ElementManipulators {
  /** The manipulator registered for the element's class or a class it extends. */
  @JvmStatic
  fun <T : PsiElement> getManipulator(element: T): ElementManipulator<T>? {
    // The first match wins, unlike the platform, which prefers the most specific class.
    val entry = PluginRegistry.entries("com.intellij.lang.elementManipulator").firstOrNull { entry ->
      runCatching { Class.forName(entry.attributes["forClass"]).isInstance(element) }.getOrDefault(false)
    } ?: return null
    @Suppress("UNCHECKED_CAST")
    return PluginRegistry.instantiate(entry.attributes.getValue("implementationClass")) as ElementManipulator<T>
  }

  /** The range of the element's value in its text; its whole text when no manipulator is registered for it. */
  @JvmStatic
  fun getValueTextRange(element: PsiElement): TextRange = getManipulator(element)?.getRangeInElement(element) ?: TextRange(0, element.textLength)
}
