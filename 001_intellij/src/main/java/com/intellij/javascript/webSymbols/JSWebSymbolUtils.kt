package com.intellij.javascript.webSymbols

import com.intellij.javascript.webSymbols.documentation.getJSDocumentationProviderFor
import com.intellij.lang.javascript.psi.JSElementBase
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSType.TypeTextFormat
import com.intellij.openapi.util.text.Strings
import com.intellij.psi.PsiElement
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolApiStatus

/**
 * What JavaScript symbols show of their declarations: the API status their doc comments give and their types.
 */
object JSWebSymbolUtils {
  /** Deprecated when the element's doc comment has a `@deprecated` tag (with the text after it), else stable. */
  @JvmStatic
  fun getApiStatus(element: JSElementBase): WebSymbolApiStatus {
    val comment = getJSDocumentationProviderFor(element).findDocComment(element)?.text ?: return WebSymbolApiStatus.Stable
    val deprecated = Regex("""@deprecated\b[ \t]*([^\n*]*)""").find(comment) ?: return WebSymbolApiStatus.Stable
    // A bare tag gives a deprecation with no message: null, not empty.
    return WebSymbolApiStatus.Deprecated(deprecated.groupValues[1].trim().ifEmpty { null })
  }

  @JvmStatic
  fun renderJsTypeForDocs(symbol: WebSymbol, name: String, location: PsiElement?): String? =
    symbol.renderJsTypeForDocs(name, location, null)
}

/**
 * The symbol's name with its JavaScript type ([type] when given, else the symbol's), escaped for documentation; null when
 * it has no JavaScript type.
 */
fun WebSymbol.renderJsTypeForDocs(name: String, location: PsiElement?, type: JSType?): String? {
  // An explicit type wins; a symbol whose type is no JSType gives null.
  val jsType = type ?: this.type as? JSType ?: return null
  // Both parts are escaped: name "a<b" with type string gives "a&lt;b: string".
  return "${Strings.escapeXmlEntities(name)}: ${Strings.escapeXmlEntities(jsType.getTypeText(TypeTextFormat.PRESENTABLE))}"
}
