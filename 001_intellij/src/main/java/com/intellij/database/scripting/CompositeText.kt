package com.intellij.database.scripting

/**
 * Script text made of fragments, each of which says where its text came from and may carry an
 * error message.
 */
interface CompositeText {
  val fragments: List<Fragment>

  /**
   * Fragments are joined with no separator; no fragments give an empty text.
   */
  val text: CharSequence get() = fragments.joinToString("") { it.text }

  /** The whole text as a string. */
  val content: String get() = text.toString()

  /** The text of the first fragment of the kind, or null. */
  fun first(kind: Kind): String? = fragments.firstOrNull { it.kind == kind }?.text

  /**
   * A fragment with no kind given is plain text and carries no error.
   */
  data class Fragment(val text: String, val kind: Kind = Kind.PLAIN_TEXT, val error: String? = null)

  enum class Kind(val code: String) {
    PLAIN_TEXT("plain"),
    FIXED_TEXT("fixed"),
    ORIGINAL_TEXT("original"),
    DECOMPILED_TEXT("decompiled"),
    SPECIFICATION_TEXT("specification"),
    SQL_DELIMITER("delimiter"),
  }
}

/**
 * A fixed copy of some composite text.
 */
class SimpleCompositeText(override val fragments: List<CompositeText.Fragment>) : CompositeText {
  /**
   * Copies the list, so later changes to the source's list do not show up here.
   */
  constructor(source: CompositeText) : this(source.fragments.toList())

  constructor(text: String, kind: CompositeText.Kind) : this(listOf(CompositeText.Fragment(text, kind)))

  /** Kinds are mapped through the map; kinds absent from it become the default kind. */
  constructor(source: CompositeText, map: Map<CompositeText.Kind, CompositeText.Kind>, defaultKind: CompositeText.Kind) :
    this(source.fragments.map { it.copy(kind = map[it.kind] ?: defaultKind) })

  /**
   * Gives the joined text, so printing or templating this object yields the script itself.
   */
  override fun toString(): String = text.toString()
}

/** The words that are not null or empty, joined by single spaces. */
fun phrase(vararg words: CharSequence?): String = words.filter { !it.isNullOrEmpty() }.joinToString(" ")

/** The text without the empty lines it starts with. */
fun CharSequence.removeHeadingEmptyLines(): CharSequence {
  // Lines holding only whitespace count as empty. E.g. "\n  \nselect" gives "select", and "\n\n"
  // gives an empty text.
  var start = 0
  while (true) {
    val eol = indexOf('\n', start)
    // A last line with no '\n' is always returned, blank or not.
    if (eol < 0 || subSequence(start, eol).isNotBlank()) return subSequence(start, length)
    start = eol + 1
  }
}
