// Stand-in for the platform's formatting attributes: how a block of a formatting model is aligned, wrapped and indented.
package com.intellij.formatting

enum class WrapType { NONE, NORMAL, ALWAYS, CHOP_DOWN_IF_LONG }

/** Whether a block goes to a new line: always, never, or when the line gets long. */
class Wrap private constructor(val type: WrapType, val wrapFirstElement: Boolean) {
  companion object {
    @JvmStatic
    fun createWrap(type: WrapType, wrapFirstElement: Boolean): Wrap = Wrap(type, wrapFirstElement)
  }
}

/** Blocks that share an alignment start at the same column. */
class Alignment private constructor(val anchor: Anchor) {
  enum class Anchor { LEFT, RIGHT }

  companion object {
    /**
     * allowBackwardShift is ignored here; the platform's alignment uses it.
     */
    @JvmStatic
    fun createAlignment(allowBackwardShift: Boolean, anchor: Anchor): Alignment = Alignment(anchor)
  }
}

class Indent private constructor(val type: Type) {
  enum class Type { NONE, NORMAL, CONTINUATION, SPACES }

  companion object {
    @JvmStatic fun getNoneIndent(): Indent = Indent(Type.NONE)
    @JvmStatic fun getNormalIndent(): Indent = Indent(Type.NORMAL)
    @JvmStatic fun getContinuationIndent(): Indent = Indent(Type.CONTINUATION)
  }
}
