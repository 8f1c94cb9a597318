/*
 * Wraps a DOM node as a GraalVM proxy object and answers script member reads from three sources in
 * order: callable functions, property fields, then the XmlDomNode superclass. Writes go to a field
 * setter when one exists, otherwise to the superclass, except on attribute nodes, where any write
 * replaces the attribute's value. The document reference is null only for the document wrapper
 * itself, which is why several members fall back to casting this to XmlDomDocument.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.graalvm.polyglot.proxy.ProxyObject
import org.w3c.dom.Attr
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

open class XmlDomElement(
  override val document: XmlDomDocument?,
  element: Node,
) : XmlDomNode(
  document,
  element
), ProxyObject {

    /**
     * Built on first member access rather than during construction.
     */
    private val functions: Map<String, ProxyExecutable> by lazy {
      mapOf(
        "toJSON" to ProxyExecutable { Unit },
        "setAttributeNode" to ProxyExecutable { args ->
          if (element is Element) {
            // The argument must be a proxy wrapping an attribute node; anything else fails the
            // cast.
            element.setAttributeNode(args.first().asProxyObject<XmlDomElement>().element as Attr)
          } else error("setAttributeNode() is not supported for this node: $element")
        },
        "getAttribute" to ProxyExecutable { args ->
          if (element is Element) {
            // Returns null to the script when the attribute is absent.
            element.getAttributeNode(args.first().asString())?.nodeValue
          } else error("getAttributeNode() is not supported for this node: $element")
        },
        "getAttributeNode" to ProxyExecutable { args ->
          if (element is Element) {
            element.getAttributeNode(args.first().asString()).asXmlDomElement(document ?: this@XmlDomElement as XmlDomDocument)
          } else error("getAttributeNode() is not supported for this node: $element")
        },
        "getElementsByClassName" to ProxyExecutable { arguments ->
          val xPath = XPathFactory.newInstance().newXPath()
          // Matches descendants whose class attribute equals the argument exactly: with "item",
          // class="item" matches but class="item big" does not.
          xPath.evaluate(". //*[@class='${arguments.first().asString()}']", element, XPathConstants.NODESET)?.let {
            XmlDomList(
              document ?: this@XmlDomElement as XmlDomDocument,
              it as NodeList
            )
          }
        },
        "getElementsByTagName" to ProxyExecutable { arguments ->
          val xPath = XPathFactory.newInstance().newXPath()
          // The argument becomes an XPath step, so "item" selects descendant item elements and "*"
          // selects every descendant element.
          xPath.evaluate(". //${arguments.first().asString()}", element, XPathConstants.NODESET)?.let {
            XmlDomList(
              document ?: this@XmlDomElement as XmlDomDocument,
              it as NodeList
            )
          }
        },
        "hasChildNodes" to ProxyExecutable { _ -> element.hasChildNodes() },
      )
    }

    /**
     * Built eagerly; id and className read and write the matching attribute, while tagName ignores
     * writes.
     */
    private val fields: Map<String, FieldHandler> =
      mapOf(
        "id" to FieldHandler(
          getter = { element.attributes?.getNamedItem("id")?.nodeValue },
          setter = { v -> createOrModifyAttribute(element, "id", v) }
        ),

        "className" to FieldHandler(
          getter = { element.attributes?.getNamedItem("class")?.nodeValue },
          setter = { v -> createOrModifyAttribute(element, "class", v) }
        ),

        "tagName" to ReadOnlyFieldHandler { element.nodeName },
      )
    /**
     * Updates the attribute in place if it exists; otherwise creates it through the owning
     * Document and attaches it. If no Document is found, the write is dropped.
     */
    private fun createOrModifyAttribute(element: Node, attibuteName: String, v: Value?) {
        val attr = element.attributes?.getNamedItem(attibuteName)
        if (attr != null) {
          attr.nodeValue = v?.asString()
        }
        else {
          // The document wrapper has a null document, so it uses its own node.
          val doc = (document ?: (this as? XmlDomDocument))?.element
          if (doc is Document) {
            doc.createAttribute(attibuteName)?.let {
              it.value = v?.asString()
              element.attributes.setNamedItem(it)
            }
          }
        }
     }
    override fun getMember(key: String?): Any? {
      // A field getter returning null falls through the elvis: on an element with no id attribute,
      // reading id returns whatever super.getMember gives.
      return functions[key] ?: fields[key]?.getter?.invoke() ?: super.getMember(key)
    }

    override fun getMemberKeys(): Any {
      TODO("Not yet implemented")
    }

    override fun hasMember(key: String?): Boolean {
      return functions.containsKey(key) || fields.containsKey(key) || super.hasMember(key)
    }

    override fun putMember(key: String?, value: Value?) {
      // On attribute nodes the key is ignored and a null value is stored as an empty string.
      if (element is Attr) {
        element.value = value?.asString() ?: ""
      } else {
        // Setters return Unit, so a known field never reaches super.putMember; unknown keys do.
        fields[key]?.setter?.invoke(value) ?: super.putMember(key, value)
      }
    }
  }
