// Stand-in for the platform's per-language external annotators (`externalAnnotator` entries with a language).
package com.intellij.lang

import com.intellij.openapi.extensions.ExtensionPointName

/** A language's extension entry: the language and the implementation it names, made when asked. */
open class LanguageExtensionPoint<T : Any> {
  @JvmField var language: String = ""
  @JvmField var implementationClass: String = ""

  @Suppress("UNCHECKED_CAST")
  fun getInstance(): T = com.intellij.idea.PluginRegistry.instantiate(implementationClass) as T
}

/** The language entries registered under a point's name. */
class LanguageExtensionPointName(val name: String) {
  /**
   * Each call makes a new instance, unlike the platform, which makes the instance once and keeps
   * it.
   */
  fun getExtensions(): Array<LanguageExtensionPoint<*>> = ExtensionPointName<LanguageExtensionPoint<*>>(name).extensionList.toTypedArray()
}

object ExternalLanguageAnnotators {
  @JvmField
  val EP_NAME: LanguageExtensionPointName = LanguageExtensionPointName("com.intellij.externalAnnotator")
}
