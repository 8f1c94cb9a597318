// Stand-in for the platform's quick documentation highlighting: a fragment of code or signature as HTML in the colours of
// a text attributes key (here a span named by the key).
package com.intellij.lang.documentation

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.util.text.Strings

object QuickDocHighlightingHelper {
  /** [text], escaped, in a span of [key]'s style. */
  @JvmStatic
  fun getStyledFragment(text: String, key: TextAttributesKey): String =
    "<span class=\"${key.externalName}\">${Strings.escapeXmlEntities(text)}</span>"

  @JvmStatic
  fun StringBuilder.appendStyledSignatureFragment(text: String, key: TextAttributesKey): StringBuilder =
    append(getStyledFragment(text, key))
}
