// Stand-in for the JavaScript plug-in's highlighter colours: the text attributes keys of keywords and JSDoc tags.
package com.intellij.lang.javascript.highlighting

import com.intellij.openapi.editor.colors.TextAttributesKey

object JSHighlighter {
  @JvmField
  val JS_KEYWORD: TextAttributesKey = TextAttributesKey.createTextAttributesKey("JS.KEYWORD")

  @JvmField
  val JS_DOC_TAG: TextAttributesKey = TextAttributesKey.createTextAttributesKey("JS.DOC_TAG")
}
