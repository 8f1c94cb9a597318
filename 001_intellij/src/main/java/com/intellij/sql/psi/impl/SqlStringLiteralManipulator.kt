package com.intellij.sql.psi.impl

import com.intellij.openapi.util.TextRange
import com.intellij.psi.AbstractElementManipulator

/** The value of a string literal: the text inside its quotes ('...' after a prefix such as N or E) or its $tag$ pair. */
class SqlStringLiteralManipulator : AbstractElementManipulator<SqlStringLiteralExpressionImpl>() {
  override fun getRangeInElement(element: SqlStringLiteralExpressionImpl): TextRange {
    val text = element.text
    if (text.startsWith("$")) {
      // For "$ab$x$ab$" the second '$' is at index 3, so tag is 4 and the range is 4..5. The
      // length check keeps the two delimiters from overlapping; otherwise the whole text is taken.
      val tag = text.indexOf('$', 1) + 1
      return if (tag > 0 && text.length >= 2 * tag) TextRange(tag, text.length - tag) else TextRange(0, text.length)
    }
    val start = text.indexOf('\'')
    // For "N'abc'" the range is 2..5, giving "abc". The closing quote is taken to be the last
    // character. With no quote, the whole text is the value.
    return if (start < 0 || text.length < start + 2) TextRange(0, text.length) else TextRange(start + 1, text.length - 1)
  }
}
