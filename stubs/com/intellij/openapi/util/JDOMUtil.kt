// Stand-in for the platform's JDOMUtil: XML text to and from JDOM elements.
package com.intellij.openapi.util

import java.io.StringReader
import org.jdom.Element
import org.jdom.input.SAXBuilder
import org.jdom.output.Format
import org.jdom.output.XMLOutputter

object JDOMUtil {
  @JvmStatic
  fun write(element: Element): String = XMLOutputter(Format.getPrettyFormat().setLineSeparator("\n")).outputString(element)

  @JvmStatic
  fun load(text: String): Element = SAXBuilder().build(StringReader(text)).rootElement
}
