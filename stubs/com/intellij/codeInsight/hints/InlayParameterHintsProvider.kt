// Stand-in for the platform's parameter name hints (codeInsight.parameterNameHints): a language's provider gives the hints
// of a call (a parameter's name before its argument) and the method a call goes to, which the exclude list is matched
// against; its options are kept by id.
package com.intellij.codeInsight.hints

import com.intellij.psi.PsiElement
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Supplier

interface InlayParameterHintsProvider {
  fun getParameterHints(element: PsiElement): List<InlayInfo>

  fun getHintInfo(element: PsiElement): HintInfo?

  fun getDefaultBlackList(): Set<String>

  fun getSupportedOptions(): List<Option> = emptyList()

  fun getBlacklistExplanationHTML(): String? = null

  fun getProperty(key: String): String? = null
}

/** What a call's hints are for: the method's name and its parameters' names. */
sealed class HintInfo {
  class MethodInfo(val fullyQualifiedName: String, val paramNames: List<String>) : HintInfo() {
    /** The exclude-list form: `name(a, b)`. */
    override fun toString(): String = "$fullyQualifiedName(${paramNames.joinToString(", ")})"
  }
}

/** A provider's option: on or off, by its id, until set. */
class Option(val id: String, val name: Supplier<String>, val defaultValue: Boolean) {
  fun get(): Boolean = values[id] ?: defaultValue

  fun set(value: Boolean) {
    values[id] = value
  }

  companion object {
    private val values = ConcurrentHashMap<String, Boolean>()
  }
}
