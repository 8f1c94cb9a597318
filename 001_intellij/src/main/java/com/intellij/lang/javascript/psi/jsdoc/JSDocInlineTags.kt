/*
 * Lists the inline JSDoc tags as web symbol definitions; each entry's documentation map is built
 * from its dialects, pairing the shared description with the dialect's page for the entry's name.
 */
package com.intellij.lang.javascript.psi.jsdoc

import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags.JSDocDialect
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagInternalDefinition
import com.intellij.webSymbols.WebSymbolQualifiedKind

val JSDOC_INLINE_TAGS = WebSymbolQualifiedKind(NAMESPACE_JSDOC, "inline-tags")

/**
 * The inline tags of JSDoc comments (`{@link ...}`): their synonyms and dialects, and what they do. Entries are named as
 * the tags.
 */
@Suppress("EnumEntryName")
enum class JSDocInlineTags(
  override val synonyms: Map<String, Set<JSDocDialect>>,
  override val dialects: Set<JSDocDialect>,
  description: String,
) : JSDocTagInternalDefinition {
  // Synonyms map another spelling to the dialects that accept it, so linkcode and linkplain belong
  // only to JSDOC_ONLY while link itself covers ALL_BUT_ASDOC.
  link(mapOf("linkcode" to JSDOC_ONLY, "linkplain" to JSDOC_ONLY), ALL_BUT_ASDOC, "Links to another symbol or a URL."),
  tutorial(emptyMap(), JSDOC_ONLY, "Links to a tutorial."),
  inheritDoc(emptyMap(), setOf(JSDocDialect.TSDoc, JSDocDialect.JSDocClosure), "Takes the documentation of the overridden member."),
  ;

  override val qualifiedKind: WebSymbolQualifiedKind get() = JSDOC_INLINE_TAGS

  override val documentation: Map<JSDocDialect, JSDocTagInternalDefinition.JSDocTagDocumentation> =
    dialects.associateWith { JSDocTagInternalDefinition.JSDocTagDocumentation(description, it.docUrlFor(name)) }
}
