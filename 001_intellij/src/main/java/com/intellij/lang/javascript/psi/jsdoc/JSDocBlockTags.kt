/*
 * Describes the JSDoc block tags and their dialects as web symbols of the jsdoc block-tags kind,
 * plus helpers that match tag names without regard to case or dashes. Each JSDocBlockTags entry
 * states whether it takes a type, a namepath and a description, which synonyms it has in which
 * dialects, and which dialects know it. Its documentation map is built at construction from those
 * dialects, each dialect's page prefix and the entry name. The shared dialect sets at the end feed
 * the entries' constructor arguments.
 */
package com.intellij.lang.javascript.psi.jsdoc

import com.intellij.openapi.util.NlsSafe
import com.intellij.util.containers.CollectionFactory
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagInternalDefinition
import com.intellij.webSymbols.WebSymbolOrigin
import com.intellij.webSymbols.WebSymbolQualifiedKind

import it.unimi.dsi.fastutil.ints.IntOpenHashSet

import java.util.Collections

const val JS_BLOCK_TAGS_VERSION = 2

val NAMESPACE_JSDOC = "jsdoc"
/**
 * The qualified kind reported by every tag entry: namespace jsdoc, name block-tags.
 */
val JSDOC_BLOCK_TAGS = WebSymbolQualifiedKind(NAMESPACE_JSDOC, "block-tags")

/**
 * Returns the receiver itself when it has no dash, otherwise a new builder with every dash
 * removed; for "type-def", dash is 4, "type" is copied, pos becomes 5, no dash follows, and "def"
 * is appended to give "typedef".
 */
internal fun CharSequence.noDash(): CharSequence {
  var dash = indexOf('-')
  if (dash < 0) {
    return this
  }
  val result = StringBuilder()
  var pos = 0
  // Copies each run between dashes, with pos always just past the last dash seen.
  while (dash >= 0) {
    result.append(this, pos, dash)
    pos = dash + 1
    dash = indexOf('-', pos);
  }
  // Appends the tail after the last dash, which is an empty range when the text ends with a dash.
  result.append(this, pos, length)
  return result
}

/**
 * Returns a read-only set that compares char sequences without case, so names differing only in
 * case collapse into one.
 */
internal fun Collection<@NlsSafe String>.toCaseInsensitiveCharSequenceSet(): Set<@NlsSafe CharSequence> {
  val set = CollectionFactory.createCharSequenceSet(false, size)
  set.addAll(this);
  return Collections.unmodifiableSet(set)
}

/**
 * Chooses a matcher by size: an empty collection matches nothing, one name uses a single
 * comparison, two to four names are scanned in turn, and five or more go through a
 * case-insensitive set.
 */
internal fun Collection<String>.toCaseInsensitiveCharSequenceContainer(): CharSequenceContainer {
  if (isEmpty()) {
    return CharSequenceContainer { false }
  }
  if (size == 1) {
    val theOnly = first()
    // Compares ignoring case, so "Param" matches "param".
    return CharSequenceContainer { it.contentEquals(theOnly, true) }
  }
  if (size < 5) {
    // The lambda reads this collection on each call rather than a copy.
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
    // isNotEmpty guards the it[0] read, so an empty query is rejected before any lookup.
    it.isNotEmpty() && firstLetters.contains(it[0].lowercaseChar().code) && set.contains(it)
  }
}

/**
 * The block tags of JSDoc comments: what each takes after its name (type, namepath, description), its synonyms with
 * the dialects that know them, the dialects that know the tag itself and what it documents. Entries are named as the tags.
 */
@Suppress("EnumEntryName")
enum class JSDocBlockTags(
  val typePart: Type,
  val namepathPart: Namepath,
  val descriptionPart: Description,
  val allowTypeAfterNamepath: Boolean,
  override val synonyms: Map<String, Set<JSDocDialect>>,
  override val dialects: Set<JSDocDialect>,
  description: String,
) : JSDocTagInternalDefinition {
  /**
   * The type may also follow the name, since allowTypeAfterNamepath is true; arg and argument are
   * synonyms only in JSDoc.
   */
  param(Type.OPTIONAL, Namepath.REQUIRED, Description.OPTIONAL, true,
        mapOf("arg" to JSDOC_ONLY, "argument" to JSDOC_ONLY), ALL_DIALECTS, "Documents a parameter of a function: its type, name and description."),
  /**
   * return is a synonym in every dialect, while the tag itself is known to all dialects except
   * ASDoc.
   */
  returns(Type.OPTIONAL, Namepath.NOT_SUPPORTED, Description.OPTIONAL, false,
          mapOf("return" to ALL_DIALECTS), ALL_BUT_ASDOC, "Documents the value a function returns."),
  /**
   * The only entry whose type is required; it takes neither a namepath nor a description.
   */
  type(Type.REQUIRED, Namepath.NOT_SUPPORTED, Description.NOT_SUPPORTED, false,
       emptyMap(), setOf(JSDocDialect.JSDoc, JSDocDialect.JSDocClosure, JSDocDialect.JSDocTypeScript), "Documents the type of a symbol."),
  typedef(Type.OPTIONAL, Namepath.REQUIRED, Description.OPTIONAL, false,
          emptyMap(), setOf(JSDocDialect.JSDoc, JSDocDialect.JSDocClosure, JSDocDialect.JSDocTypeScript), "Documents a custom type."),
  property(Type.OPTIONAL, Namepath.REQUIRED, Description.OPTIONAL, true,
           mapOf("prop" to JSDOC_ONLY), setOf(JSDocDialect.JSDoc, JSDocDialect.JSDocTypeScript), "Documents a property of an object or type."),
  /**
   * Takes a name and a description but no type.
   */
  template(Type.NOT_SUPPORTED, Namepath.REQUIRED, Description.OPTIONAL, false,
           emptyMap(), setOf(JSDocDialect.JSDocClosure, JSDocDialect.JSDocTypeScript), "Declares a type parameter."),
  deprecated(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.OPTIONAL, false,
             emptyMap(), ALL_DIALECTS, "Marks a symbol as no longer to be used."),
  see(Type.NOT_SUPPORTED, Namepath.OPTIONAL, Description.OPTIONAL, false,
      emptyMap(), ALL_DIALECTS, "Refers to other documentation."),
  example(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.REQUIRED, false,
          emptyMap(), setOf(JSDocDialect.JSDoc, JSDocDialect.TSDoc, JSDocDialect.ASDoc), "Gives an example of use."),
  throws(Type.OPTIONAL, Namepath.NOT_SUPPORTED, Description.OPTIONAL, false,
         mapOf("exception" to JSDOC_ONLY), ALL_DIALECTS, "Documents an error a function may throw."),
  /**
   * The only entry with an ENUM description, so EnumTags selects just this one.
   */
  access(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.ENUM, false,
         emptyMap(), JSDOC_ONLY, "Sets the access level of a member: private, protected, public or package."),
  todo(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.REQUIRED, false,
       emptyMap(), JSDOC_ONLY, "Documents a task still to be done."),
  /**
   * Requires a namepath but accepts no description.
   */
  tutorial(Type.NOT_SUPPORTED, Namepath.REQUIRED, Description.NOT_SUPPORTED, false,
           emptyMap(), JSDOC_ONLY, "Refers to a tutorial."),
  variation(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.REQUIRED, false,
            emptyMap(), JSDOC_ONLY, "Tells apart symbols of the same name."),
  remarks(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.REQUIRED, false,
          emptyMap(), setOf(JSDocDialect.TSDoc), "Adds remarks after the summary."),
  author(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.REQUIRED, false,
         emptyMap(), setOf(JSDocDialect.JSDoc, JSDocDialect.ASDoc), "Names the author."),
  langversion(Type.NOT_SUPPORTED, Namepath.NOT_SUPPORTED, Description.REQUIRED, false,
              emptyMap(), setOf(JSDocDialect.ASDoc), "Names the ActionScript version."),
  ;

  /**
   * Every entry reports the same kind, so only the entry name tells tags apart.
   */
  override val qualifiedKind: WebSymbolQualifiedKind get() = JSDOC_BLOCK_TAGS

  /**
   * Built once per entry: one value per dialect in dialects, each holding the shared description
   * and that dialect's URL, e.g. param under JSDoc gets the JSDoc prefix followed by "param",
   * while under Closure it gets null.
   */
  override val documentation: Map<JSDocDialect, JSDocTagInternalDefinition.JSDocTagDocumentation> =
    dialects.associateWith { JSDocTagInternalDefinition.JSDocTagDocumentation(description, it.docUrlFor(name)) }

  /**
   * The predicates treat OPTIONAL and REQUIRED alike as allowed and reject only NOT_SUPPORTED.
   */
  enum class Type { NOT_SUPPORTED, OPTIONAL, REQUIRED }

  /**
   * NamepathRequired accepts only REQUIRED; NamePathAllowed also accepts OPTIONAL.
   */
  enum class Namepath { NOT_SUPPORTED, OPTIONAL, REQUIRED }

  /**
   * DescriptionAllowed counts ENUM as allowed, along with OPTIONAL and REQUIRED.
   */
  enum class Description { NOT_SUPPORTED, OPTIONAL, REQUIRED, ENUM }

  /** The dialects of documentation comments: their names, icons, where their tags come from and their tag pages. */
  enum class JSDocDialect(val displayName: String, val iconPath: String, private val docUrlPrefix: String?) {
    /**
     * Only JSDoc and TSDoc have a page prefix, so the other three dialects yield null URLs.
     */
    JSDoc("JSDoc", "AllIcons.FileTypes.JavaScript", "https://jsdoc.app/tags-"),
    JSDocClosure("Closure Compiler", "AllIcons.FileTypes.JavaScript", null),
    JSDocTypeScript("TypeScript", "AllIcons.FileTypes.JavaScript", null),
    TSDoc("TSDoc", "AllIcons.FileTypes.JavaScript", "https://tsdoc.org/pages/tags/"),
    ASDoc("ASDoc", "AllIcons.FileTypes.JavaScript", null);

    /**
     * Reports the display name as the library, e.g. "Closure Compiler" for JSDocClosure.
     */
    val origin: WebSymbolOrigin = object : WebSymbolOrigin {
      override val library: String get() = displayName
    }

    /** The page of the tag named [tagName] in this dialect's documentation, if it has one. */
    fun docUrlFor(tagName: String): String? = docUrlPrefix?.let { it + tagName }
  }
}

/**
 * Dialect sets used by the entry constructors: JSDOC_ONLY holds one dialect, ALL_DIALECTS all
 * five, and ALL_BUT_ASDOC four.
 */
internal val JSDOC_ONLY = setOf(JSDocBlockTags.JSDocDialect.JSDoc)
internal val ALL_DIALECTS = JSDocBlockTags.JSDocDialect.entries.toSet()
internal val ALL_BUT_ASDOC = ALL_DIALECTS - JSDocBlockTags.JSDocDialect.ASDoc
