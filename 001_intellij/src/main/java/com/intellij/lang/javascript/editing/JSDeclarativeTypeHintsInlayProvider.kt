package com.intellij.lang.javascript.editing

import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.lang.Language
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Type hints of a JavaScript dialect: a variable or field with an initializer and no written type shows its type after its
 * name (option `variables.and.fields`), a function with no written return type shows the type it returns after its
 * parameters (option `function.returns`). The type comes from the language service, the element's own type, or the
 * service's and else the own one, as [getLanguageServiceUsage] says; an empty type from the service shows none.
 */
abstract class JSDeclarativeTypeHintsInlayProvider : InlayHintsProvider {
  /**
   * SERVICE_THEN_INTERNAL falls back to the element's own type only when the service returns null,
   * not when it returns empty.
   */
  enum class LanguageServiceUsage { ONLY_SERVICE, ONLY_INTERNAL, SERVICE_THEN_INTERNAL }

  enum class HintFromServiceKind { FIELD_OR_VAR_TYPE, FUNCTION_RETURN_TYPE }

  abstract fun isLanguageSupported(language: Language): Boolean

  abstract fun isSupportedDialect(dialectOfElement: DialectOptionHolder?): Boolean

  open fun getLanguageServiceUsage(): LanguageServiceUsage = LanguageServiceUsage.ONLY_INTERNAL

  /** The element's type as the language service gives it: null for none, empty for one not to show. */
  open fun getTypeFromService(element: JSElement, kind: HintFromServiceKind, serviceTimeoutMs: Long): String? = null

  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector? {
    // A null collector means no hints for the whole file.
    if (!isLanguageSupported(file.language)) return null
    return object : SharedBypassCollector {
      override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
        if (!isSupportedDialect(DialectDetector.dialectOfElement(element))) return
        if (element is JSFunction && element.returnTypeElement == null) {
          // A function with no parameter list gets no hint, because the hint is placed after that
          // list.
          val parameters = element.parameterList ?: return
          sink.whenOptionEnabled("function.returns") {
            addHint(sink, parameters.textRange.endOffset, typeText(element, HintFromServiceKind.FUNCTION_RETURN_TYPE) { element.returnType })
          }
        }
        else if (element is JSVariable && element !is JSParameter && element.initializer != null && (element as? TypeScriptVariable)?.typeElement == null) {
          // The hint sits right after the name, as in "x: number".
          val name = element.nameIdentifier ?: return
          sink.whenOptionEnabled("variables.and.fields") {
            addHint(sink, name.textRange.endOffset, typeText(element, HintFromServiceKind.FIELD_OR_VAR_TYPE) { element.jsType })
          }
        }
      }
    }
  }

  private fun typeText(element: JSElement, kind: HintFromServiceKind, ownType: () -> JSType?): String? {
    val usage = getLanguageServiceUsage()
    if (usage != LanguageServiceUsage.ONLY_INTERNAL) {
      // Any non-null answer ends the lookup, even an empty one, and then no hint shows.
      getTypeFromService(element, kind, SERVICE_TIMEOUT_MS)?.let { return it }
      if (usage == LanguageServiceUsage.ONLY_SERVICE) return null
    }
    // A type whose text is blank, any or unknown gives no hint.
    return ownType()?.takeIf { it.isSuitableType() }?.getTypeText(JSType.TypeTextFormat.PRESENTABLE)
  }

  private fun addHint(sink: InlayTreeSink, offset: Int, type: String?) {
    if (type.isNullOrEmpty()) return
    // The hint's text is ": " followed by the type.
    sink.addPresentation(InlineInlayPosition(offset, true), hintFormat = HintFormat.default) { text(": $type") }
  }

  /** A type worth a hint: one that says more than `any` or `unknown`. */
  protected fun JSType.isSuitableType(): Boolean = getTypeText(JSType.TypeTextFormat.PRESENTABLE).let { it.isNotBlank() && it != "any" && it != "unknown" }

  private companion object {
    /**
     * Passed to getTypeFromService for each hint.
     */
    const val SERVICE_TIMEOUT_MS = 1000L
  }
}
