package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags.JSDocDialect
import com.intellij.webSymbols.WebSymbolQualifiedKind

/**
 * A JSDoc tag as the tag tables define it: its name and synonyms, the dialects that know each, its kind (block or inline
 * tag) and its documentation per dialect.
 */
interface JSDocTagInternalDefinition {
  val name: String
  /**
   * Keyed by synonym. Each set lists the dialects in which that synonym is known, which may be
   * fewer than [dialects].
   */
  val synonyms: Map<String, Set<JSDocDialect>>
  val dialects: Set<JSDocDialect>
  val qualifiedKind: WebSymbolQualifiedKind
  /**
   * A dialect missing here has no documentation for the tag.
   */
  val documentation: Map<JSDocDialect, JSDocTagDocumentation>

  /** What a tag documents (Markdown) and its page. */
  class JSDocTagDocumentation(val description: String?, val docUrl: String?)
}
