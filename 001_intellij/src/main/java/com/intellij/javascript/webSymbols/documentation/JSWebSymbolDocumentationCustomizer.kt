package com.intellij.javascript.webSymbols.documentation

import com.intellij.lang.javascript.documentation.JSDocumentationProvider
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSTypeOwner
import com.intellij.lang.javascript.psi.JSType.TypeTextFormat
import com.intellij.markdown.utils.doc.DocMarkdownToHtmlConverter
import com.intellij.openapi.util.text.Strings
import com.intellij.psi.PsiElement

/**
 * How the documentation of a JavaScript symbol shows its declaration.
 */
interface JSWebSymbolDocumentationCustomizer {
  /**
   * Prints a declaration for a symbol's documentation: its definition line (name and type) and where it is declared.
   */
  class JSWebSymbolDeclarationDocPrinter(private val source: JSElement?, private val docLocation: PsiElement?) {
    /** The definition (the bold name, with the declared type when known) and no details; null for an unnamed declaration. */
    fun getDefinitionDocWithDetails(): Pair<String, String?>? {
      // No source or no name means no definition at all.
      val name = source?.name ?: return null
      // Null when the source is no type owner or has no type; then there is no ": type" part.
      val type = (source as? JSTypeOwner)?.jsType?.getTypeText(TypeTextFormat.PRESENTABLE)
      // Name "x" with type Map<K, V> gives "<b>x</b>: Map&lt;K, V&gt;". The details half is always
      // null.
      return ("<b>${Strings.escapeXmlEntities(name)}</b>" + (type?.let { ": " + Strings.escapeXmlEntities(it) } ?: "")) to null
    }

    /** The file the declaration is in, when the documentation is shown from another file. */
    val location: String?
      get() = source?.containingFile?.name?.takeIf { docLocation?.containingFile != source.containingFile }
  }
}

/**
 * One provider serves every element.
 */
private val documentationProvider = JSDocumentationProvider()

/** The documentation provider of JavaScript declarations. */
fun getJSDocumentationProviderFor(element: PsiElement?): JSDocumentationProvider = documentationProvider

/** The element's doc comment as HTML: its text without the comment marks, as Markdown; null without a doc comment. */
fun JSDocumentationProvider.renderDocComment(element: PsiElement?): String? {
  val comment = element?.let { findDocComment(it) }?.text ?: return null
  val text = comment.removePrefix("/**").removeSuffix("*/").lines().joinToString("\n") { it.trim().removePrefix("*").trim() }.trim()
  // A comment that is empty after stripping gives null, not empty HTML.
  return text.takeIf { it.isNotEmpty() }?.let { DocMarkdownToHtmlConverter.convert(element.project, it) }
}
