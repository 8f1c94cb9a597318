/*
 * Evaluates an XPath expression against a wrapped DOM element, with arguments (element,
 * expression) passed from script, and converts the result for the script side. A single node
 * becomes its cached XmlDomElement, a node set becomes an XmlDomList, and booleans, numbers and
 * strings are returned as Java values; missing arguments give null.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

import javax.xml.xpath.XPathEvaluationResult
import javax.xml.xpath.XPathFactory
import javax.xml.xpath.XPathNodes
import org.graalvm.polyglot.Value
import org.w3c.dom.Node

class XmlUtils {

  companion object {
    @JvmStatic
    fun xpath(vararg arguments: Value): Any? {
      val xmlDomElement = arguments.getOrNull(0)?.asProxyObject<XmlDomElement>() ?: return null
      val xpathExpression = arguments.getOrNull(1)?.asString() ?: return null
      // A document has no separate owner, so the element itself is used as the document when it is
      // an XmlDomDocument.
      val document = xmlDomElement.document ?: (xmlDomElement as? XmlDomDocument) ?: return null

      val xPath = XPathFactory.newInstance().newXPath()
      // Without a requested type, the result type follows the expression: for example, "//a" gives
      // NODESET and "count(//a)" gives NUMBER.
      val evalResult = xPath.evaluateExpression(xpathExpression, xmlDomElement.element) ?: return null

      return when(evalResult.type()) {
        XPathEvaluationResult.XPathResultType.NODE -> (evalResult.value() as? Node)?.asXmlDomElement(document)
        XPathEvaluationResult.XPathResultType.NODESET -> {
          (evalResult.value() as? XPathNodes)?.let { nodes ->
            val nodeList = mutableListOf<Node>()
            nodes.forEach(nodeList::add)
            XmlDomList(document, nodeList)
          }
        }
        XPathEvaluationResult.XPathResultType.BOOLEAN,
        XPathEvaluationResult.XPathResultType.NUMBER,
        XPathEvaluationResult.XPathResultType.STRING,
        XPathEvaluationResult.XPathResultType.ANY -> evalResult.value()
        else -> null
      }
    }
  }

}
