/*
 * Exposes a parsed DOM Document to GraalVM scripts as an object with document-style members such
 * as documentElement, createElement and getElementById. Member reads check the document-level map
 * first and then fall back to the element behaviour inherited from XmlDomElement. Because it is
 * both the document and its own root wrapper, it is passed to XmlDomElement with a null document.
 * The cache maps DOM nodes to wrappers.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.Proxy
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.graalvm.polyglot.proxy.ProxyObject
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

class XmlDomDocument(
  val xml: Document
) : XmlDomElement(null, xml), ProxyObject {

  /**
   * Starts with one entry: the document node mapped to this wrapper.
   */
  internal val cache: MutableMap<Node, XmlDomNode> = mutableMapOf(xml to this)

  /**
   * Built during construction, so documentElement is wrapped once here; the function entries run
   * on every call from the script.
   */
  private val implementation: Map<String, Proxy?> = mapOf(
    "querySelector" to ProxyExecutable { _ -> null },
    "documentElement" to xml.documentElement.asXmlDomElement(this as XmlDomDocument),
    "createElement" to ProxyExecutable { arguments -> xml.createElement(arguments.first().asString()).asXmlDomElement(this as XmlDomDocument) },
    "getElementById" to ProxyExecutable { arguments ->
      val xPath = XPathFactory.newInstance().newXPath()
      // NODE gives the first match in document order, or null when no element has that id, which
      // reaches the script as null.
      xPath.evaluate("//*[@id='${arguments.first().asString()}']", xml, XPathConstants.NODE)?.let { (it as Node).asXmlDomElement(this as XmlDomDocument) }
    },
    "getElementsByName" to ProxyExecutable { arguments ->
      val xPath = XPathFactory.newInstance().newXPath()
      // NODESET gives an empty NodeList when nothing matches, so the script gets an empty list
      // rather than null.
      val result = xPath.evaluate("//*[@name='${arguments.first().asString()}']", xml, XPathConstants.NODESET)
      if (result != null) {
        XmlDomList(this, result as NodeList)
      } else {
        null
      }
    },
    "createAttribute" to ProxyExecutable { arguments -> xml.createAttribute(arguments.first().asString()).asXmlDomElement(this as XmlDomDocument) },
    "createCDATASection" to ProxyExecutable { arguments -> xml.createCDATASection(arguments.first().asString()).asXmlDomElement(this as XmlDomDocument) },
    "createTextNode" to ProxyExecutable { arguments -> xml.createTextNode(arguments.first().asString()).asXmlDomElement(this as XmlDomDocument) },
    "createCDataSection" to ProxyExecutable { arguments -> (xml.createCDATASection(arguments.first().asString())).asXmlDomElement(this as XmlDomDocument) },
  )

  override fun getMember(key: String?): Any? {
    // A null key finds nothing in the map and is passed on to the superclass.
    return implementation[key] ?: super.getMember(key)
  }

  override fun getMemberKeys(): Any {
    error("Not supported")
  }

  override fun hasMember(key: String?): Boolean {
    return implementation.containsKey(key) || super.hasMember(key)
  }

  /**
   * Assigning any member of the document throws; only elements accept writes.
   */
  override fun putMember(key: String?, value: Value?) {
    error("Not supported")
  }
}
