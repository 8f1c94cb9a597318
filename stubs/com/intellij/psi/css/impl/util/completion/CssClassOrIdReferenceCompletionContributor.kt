// Stand-in for the CSS plug-in's class and id completion in HTML: the attribute values that hold class names (class,
// className, id) and the class name at an offset of one.
package com.intellij.psi.css.impl.util.completion

import com.intellij.openapi.util.TextRange
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTokenType

object CssClassOrIdReferenceCompletionContributor {
  private val ATTRIBUTES = arrayOf("class", "className", "id")

  /** A value token of an attribute that holds class names or an id. */
  @JvmField
  val HTML_CLASS_OR_ID_REFERENCE_PATTERN: ElementPattern<PsiElement> =
    PlatformPatterns.psiElement(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN)
      .withSuperParent(2, PlatformPatterns.psiElement(XmlAttribute::class.java).withName(*ATTRIBUTES))

  /** The reference to the class name at [offset] of the file, when it is in such a value. */
  @JvmStatic
  fun getCssClassOrIdReference(offset: Int, file: PsiFile): HtmlCssClassOrIdReference? {
    val token = file.findElementAt(offset)?.takeIf { HTML_CLASS_OR_ID_REFERENCE_PATTERN.accepts(it) } ?: return null
    val text = token.text
    val at = offset - token.textRange.startOffset
    if (at < 0 || at > text.length) return null
    var start = at
    while (start > 0 && !text[start - 1].isWhitespace()) start--
    var end = at
    while (end < text.length && !text[end].isWhitespace()) end++
    return if (start == end) null else HtmlCssClassOrIdReference(token, TextRange(start, end))
  }
}
