/*
 * Exposes one JSDoc tag name, either a definition's own name or one of its synonyms, as a web
 * symbol. At construction it narrows the definition's dialects to those listed for that name,
 * keeping ASDoc apart from every other dialect. It then picks one main dialect, favouring the
 * preferred one. That main dialect selects the documentation text, link and origin, while the
 * remaining dialects and synonyms feed the extra description sections and the priority.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.lang.documentation.QuickDocHighlightingHelper
import com.intellij.lang.documentation.QuickDocHighlightingHelper.appendStyledSignatureFragment
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.highlighting.JSHighlighter
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_BLOCK_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags
import com.intellij.markdown.utils.doc.DocMarkdownToHtmlConverter
import com.intellij.model.Pointer
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolOrigin
import com.intellij.webSymbols.documentation.WebSymbolDocumentation
import com.intellij.webSymbols.utils.WebSymbolUtils
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class JSDocTagSymbol(
  private val project: Project,
  override val name: String,
  private val definition: JSDocTagInternalDefinition,
  private val preferredDialect: JSDocBlockTags.JSDocDialect,
) : WebSymbol {

  override val description: String?
    get() = tagDocumentation?.description?.let { DocMarkdownToHtmlConverter.convert(project, it) }

  override val docUrl: String?
    get() = tagDocumentation?.docUrl

  override val descriptionSections: Map<String, String>
    get() = linkedMapOf<String, String>().apply {
      // Row for the main dialect, shown as its icon followed by its display name.
      dialect?.let { dialect ->
        put(JavaScriptBundle.message("js.documentation.jsdoc.dialect"),
            "<icon src='${dialect.iconPath}'/>&nbsp;${dialect.displayName}")
      }
      // Each alias is listed with icons of the dialects that accept it; the row is skipped when no
      // synonym survives filtering.
      synonyms.entries.takeIf { it.isNotEmpty() }?.let { aliases ->
        put(JavaScriptBundle.message("js.documentation.jsdoc.aliases"), aliases.joinToString(", <wbr>") { alias ->
          QuickDocHighlightingHelper
            .getStyledFragment("@${alias.key}", JSHighlighter.JS_DOC_TAG) +
          "&nbsp;" + "(" +
          alias.value.joinToString(",&nbsp;") { "<icon src='${it.iconPath}'/>" } +
          ")"
        })
      }
      // With ASDoc preferred, the filtered dialects can only be ASDoc, which is already the main
      // dialect, so this section would stay empty.
      if (preferredDialect != JSDocBlockTags.JSDocDialect.ASDoc) {
        // Subtracting the same preferred ordinal from both sides leaves the enum's declaration
        // order, so the list sorts by that order.
        dialects
          .filter { it != dialect }
          .sortedWith { d1, d2 ->
            compareValues(d1.compareTo(preferredDialect), d2.compareTo(preferredDialect))
          }
          .takeIf { it.isNotEmpty() }
          ?.let { dialects ->
            put(JavaScriptBundle.message("js.documentation.jsdoc.supported-also-by"), dialects.joinToString(", <wbr>") {
              "<icon src='${it.iconPath}'/>&nbsp;${it.displayName}"
            })
          }
      }
    }

  override val origin: WebSymbolOrigin
    get() = dialect?.origin ?: WebSymbolOrigin.empty()

  override val namespace: String
    get() = definition.qualifiedKind.namespace

  override val kind: String
    get() = definition.qualifiedKind.kind

  override val priority: WebSymbol.Priority
    get() = when {
      // A tag with no dialect left after filtering, such as an ASDoc-only tag when JSDoc is
      // preferred, ranks lowest.
      dialects.isEmpty() -> WebSymbol.Priority.LOWEST
      dialects.contains(preferredDialect) -> WebSymbol.Priority.HIGH
      else -> WebSymbol.Priority.LOW
    }

  override fun createDocumentation(location: PsiElement?): WebSymbolDocumentation? =
    super.createDocumentation(location)
      ?.withDefinition(
        StringBuilder()
          .appendStyledSignatureFragment(
            if (WebSymbolUtils.getQualifiedKind(this) == JSDOC_BLOCK_TAGS) "block tag" else "inline tag",
            JSHighlighter.JS_KEYWORD)
          .append(" ")
          .appendStyledSignatureFragment("@${name}", JSHighlighter.JS_DOC_TAG)
          .toString()
      )

  /**
   * The pointer holds this exact instance rather than re-resolving it later.
   */
  override fun createPointer(): Pointer<out WebSymbol> =
    Pointer.hardPointer(this)

  /**
   * A synonym uses only its own dialect set; a name found in neither place yields an empty list.
   */
  private val dialects: List<JSDocBlockTags.JSDocDialect> =
    if (definition.name == name)
      definition.dialects.filter { filterDialect(it) }
    else
      definition.synonyms[name]?.filter { filterDialect(it) } ?: emptyList()


  /**
   * Uses the preferred dialect if it supports the tag, else the first supporting entry in enum
   * order, or null when the list is empty.
   */
  private val dialect: JSDocBlockTags.JSDocDialect? =
    (sequenceOf(preferredDialect) + JSDocBlockTags.JSDocDialect.entries)
      .firstOrNull { it in dialects }

  /**
   * For a synonym, the map drops that name and adds the definition's own name, so the aliases row
   * always lists the other spellings; names whose dialects all filter out are dropped.
   */
  private val synonyms: Map<String, Set<JSDocBlockTags.JSDocDialect>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
    (if (definition.name == name) definition.synonyms
    else definition.synonyms - name + (definition.name to definition.dialects))
      .asSequence()
      .mapNotNull { (k, v) -> v.filter { filterDialect(it) }.toSet().takeIf { it.isNotEmpty() }?.let { k to it } }
      .toMap()
  }

  /**
   * Looked up on every access; a null main dialect is used as the map key as it stands.
   */
  private val tagDocumentation: JSDocTagInternalDefinition.JSDocTagDocumentation?
    get() = definition.documentation[dialect]

  // ASDoc tags are only shown for ASDoc, and never mixed with the other dialects
  private fun filterDialect(dialect: JSDocBlockTags.JSDocDialect): Boolean =
    if (preferredDialect == JSDocBlockTags.JSDocDialect.ASDoc)
      /**
       * With ASDoc preferred, only ASDoc passes; otherwise every dialect except ASDoc passes.
       */
      dialect == JSDocBlockTags.JSDocDialect.ASDoc
    else
      dialect != JSDocBlockTags.JSDocDialect.ASDoc

}
