package com.intellij.lang.javascript.psi.jsdoc

import com.intellij.openapi.util.NlsSafe
import com.intellij.util.containers.CollectionFactory
import com.intellij.webSymbols.WebSymbolQualifiedKind

import it.unimi.dsi.fastutil.ints.IntOpenHashSet

import java.util.Collections

const val JS_BLOCK_TAGS_VERSION = 2

val NAMESPACE_JSDOC = "jsdoc"
val JSDOC_BLOCK_TAGS = WebSymbolQualifiedKind(NAMESPACE_JSDOC, "block-tags")

/**
 * Returns the receiver itself when no dash exists; otherwise a new builder, e.g. "a-b-c" becomes
 * "abc".
 */
internal fun CharSequence.noDash(): CharSequence {
  var dash = indexOf('-')
  if (dash < 0) {
    return this
  }
  val result = StringBuilder()
  var pos = 0
  while (dash >= 0) {
    result.append(this, pos, dash)
    pos = dash + 1
    dash = indexOf('-', pos);
  }
  result.append(this, pos, length)
  return result
}

/**
 * Result is read-only and matches ignoring case; duplicates differing only in case collapse.
 */
internal fun Collection<@NlsSafe String>.toCaseInsensitiveCharSequenceSet(): Set<@NlsSafe CharSequence> {
  val set = CollectionFactory.createCharSequenceSet(false, size)
  set.addAll(this);
  return Collections.unmodifiableSet(set)
}

/**
 * Chooses a cheaper matcher by size: constant false, single compare, linear scan under five, else
 * hashed set.
 */
internal fun Collection<String>.toCaseInsensitiveCharSequenceContainer(): CharSequenceContainer {
  if (isEmpty()) {
    return CharSequenceContainer { false }
  }
  if (size == 1) {
    val theOnly = first()
    return CharSequenceContainer { it.contentEquals(theOnly, true) }
  }
  if (size < 5) {
    return CharSequenceContainer { this.any { other -> it.contentEquals(other, true) } }
  }
  val set = CollectionFactory.createCharSequenceSet(false, size)
  set.addAll(this);
  // lowercased first characters allow a cheap rejection before the set lookup
  val firstLetters = IntOpenHashSet()
  for (item in set) {
    firstLetters.add(item[0].lowercaseChar().code)
  }
  return CharSequenceContainer {
    // Empty input is rejected here because item[0] lookups assume a first character.
    it.isNotEmpty() && firstLetters.contains(it[0].lowercaseChar().code) && set.contains(it)
  }
}

/**
 * The block tags of JSDoc comments: what each takes after its name (type, namepath, description) and its synonyms with
 * the dialects that know them.
 */
enum class JSDocBlockTags(
  val typePart: Type,
  val namepathPart: Namepath,
  val descriptionPart: Description,
  val allowTypeAfterNamepath: Boolean,
  val synonyms: Map<String, Set<JSDocDialect>>,
) {
  ;

  enum class Type { NOT_SUPPORTED, OPTIONAL, REQUIRED }

  enum class Namepath { NOT_SUPPORTED, OPTIONAL, REQUIRED }

  enum class Description { NOT_SUPPORTED, OPTIONAL, REQUIRED, ENUM }

  enum class JSDocDialect { JSDoc, JSDocClosure, JSDocTypeScript, TSDoc, ASDoc }
}
