// Stand-in for the platform's IElementType and TokenSet: named node/token types and sets of them.
package com.intellij.psi.tree

open class IElementType(val debugName: String) {
  private var myLanguage: com.intellij.lang.Language = com.intellij.lang.Language.ANY

  /** A type of a language's tree. */
  constructor(debugName: String, language: com.intellij.lang.Language?) : this(debugName) {
    if (language != null) myLanguage = language
  }

  open fun getLanguage(): com.intellij.lang.Language = myLanguage

  init {
    // Every type registers here with no cap; the platform numbers each type and throws past
    // Short.MAX_VALUE of them.
    registered += this
  }

  override fun toString(): String = debugName

  companion object {
    /** Every type made so far, in the order they were made. */
    internal val registered = java.util.concurrent.CopyOnWriteArrayList<IElementType>()

    /** The types made so far that the predicate accepts. */
    @JvmStatic
    fun enumerate(predicate: java.util.function.Predicate<IElementType>): Array<IElementType> = registered.filter { predicate.test(it) }.toTypedArray()
  }
}

class TokenSet private constructor(private val types: Set<IElementType>) {
  operator fun contains(type: IElementType?): Boolean = type != null && type in types

  companion object {
    @JvmField val EMPTY = TokenSet(emptySet())
    @JvmStatic fun create(vararg types: IElementType?): TokenSet = TokenSet(types.filterNotNull().toSet())
    @JvmStatic fun orSet(vararg sets: TokenSet): TokenSet = TokenSet(sets.flatMap { it.types }.toSet())
    @JvmStatic fun andNot(a: TokenSet, b: TokenSet): TokenSet = TokenSet(a.types - b.types)
    /** The types made so far that the predicate accepts. */
    @JvmStatic fun forAllMatching(predicate: java.util.function.Predicate<IElementType>): TokenSet = TokenSet(IElementType.enumerate(predicate).toSet())
  }
}
