// Stand-in for the platform's XML patterns: conditions on attribute values and tags by local name.
package com.intellij.patterns

import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag
import com.intellij.util.ProcessingContext

/** An attribute value whose attribute has a local name. */
class XmlAttributeValuePattern : PsiElementPattern<XmlAttributeValue, XmlAttributeValuePattern>(XmlAttributeValue::class.java) {
  fun withLocalName(vararg names: String): XmlAttributeValuePattern = with(object : PatternCondition<XmlAttributeValue>("withLocalName") {
    override fun accepts(t: XmlAttributeValue, context: ProcessingContext?): Boolean =
      (t.parent as? XmlAttribute)?.name?.substringAfter(':') in names
  })
}

/** A tag with a local name. */
open class XmlTagPattern<Self : XmlTagPattern<Self>> : PsiElementPattern<XmlTag, Self>(XmlTag::class.java) {
  fun withLocalName(vararg names: String): Self = with(object : PatternCondition<XmlTag>("withLocalName") {
    override fun accepts(t: XmlTag, context: ProcessingContext?): Boolean = t.name.substringAfter(':') in names
  })

  class Capture : XmlTagPattern<Capture>()
}

object XmlPatterns {
  @JvmStatic
  fun xmlAttributeValue(): XmlAttributeValuePattern = XmlAttributeValuePattern()

  @JvmStatic
  fun xmlTag(): XmlTagPattern.Capture = XmlTagPattern.Capture()
}
