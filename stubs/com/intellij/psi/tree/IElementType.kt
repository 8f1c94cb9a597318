// Stand-in for the platform's IElementType and TokenSet: named node/token types and sets of them.
package com.intellij.psi.tree

import java.util.concurrent.atomic.AtomicInteger

open class IElementType(val debugName: String) {
  val index: Int = counter.getAndIncrement()
  override fun toString(): String = debugName

  companion object {
    private val counter = AtomicInteger()
  }
}

class TokenSet private constructor(private val types: Set<IElementType>) {
  operator fun contains(type: IElementType?): Boolean = type != null && type in types
  fun getTypes(): Array<IElementType> = types.toTypedArray()

  companion object {
    @JvmField val EMPTY = TokenSet(emptySet())
    @JvmStatic fun create(vararg types: IElementType?): TokenSet = TokenSet(types.filterNotNull().toSet())
    @JvmStatic fun orSet(vararg sets: TokenSet): TokenSet = TokenSet(sets.flatMap { it.types }.toSet())
    @JvmStatic fun andNot(a: TokenSet, b: TokenSet): TokenSet = TokenSet(a.types - b.types)
  }
}
