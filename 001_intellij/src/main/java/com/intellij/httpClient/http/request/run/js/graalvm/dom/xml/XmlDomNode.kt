package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

import java.io.StringWriter
import java.io.Writer
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.graalvm.polyglot.proxy.ProxyObject
import org.w3c.dom.Node

/** A DOM node as scripts see it: the node properties and tree operations of the browser DOM. */
open class XmlDomNode(open val document: XmlDomDocument?, val element: Node) : ProxyObject {
  /**
   * A node with a null document must itself be an XmlDomDocument, which is its own owner; any
   * other node fails the cast.
   */
  private val owner: XmlDomDocument get() = document ?: this as XmlDomDocument

  /**
   * Getters run on each read, so scripts always see the node's current state. Related nodes are
   * wrapped for the same owner.
   */
  private val members: Map<String, () -> Any?> = mapOf(
    "nodeName" to { element.nodeName },
    "nodeType" to { element.nodeType.toInt() },
    "nodeValue" to { element.nodeValue },
    "textContent" to { element.textContent },
    "parentNode" to { element.parentNode.asXmlDomElement(owner) },
    "firstChild" to { element.firstChild.asXmlDomElement(owner) },
    "lastChild" to { element.lastChild.asXmlDomElement(owner) },
    "nextSibling" to { element.nextSibling.asXmlDomElement(owner) },
    "previousSibling" to { element.previousSibling.asXmlDomElement(owner) },
    "childNodes" to { XmlDomList(owner, element.childNodes) },
    "appendChild" to { ProxyExecutable { args -> element.appendChild(args.first().asProxyObject<XmlDomNode>().element).asXmlDomElement(owner) } },
    "removeChild" to { ProxyExecutable { args -> element.removeChild(args.first().asProxyObject<XmlDomNode>().element).asXmlDomElement(owner) } },
  )

  override fun getMember(key: String?): Any? = members[key]?.invoke()

  override fun getMemberKeys(): Any = members.keys.toList()

  override fun hasMember(key: String?): Boolean = key in members

  /** Only textContent and nodeValue can be assigned; other keys are ignored. */
  override fun putMember(key: String?, value: Value?) {
    // A null value assigns null.
    when (key) {
      "textContent" -> element.textContent = value?.asString()
      "nodeValue" -> element.nodeValue = value?.asString()
    }
  }

  /**
   * trimEnd drops the trailing new line that serializeXml always writes.
   */
  override fun toString(): String = StringWriter().also { element.serializeXml(it, 0) }.toString().trimEnd()
}

/** A script-visible field: how it is read and how an assignment changes it. */
open class FieldHandler(val getter: () -> Any?, val setter: (Value?) -> Unit)

/** Writes the node as indented XML without declaration, each line indented by [indent] levels, ending with a new line. */
fun Node.serializeXml(output: Writer, indent: Int) {
  val transformer = TransformerFactory.newInstance().newTransformer().apply {
    setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
    setOutputProperty(OutputKeys.INDENT, "yes")
    // Two spaces per level, for transformers that honour this output key.
    setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2")
  }
  val text = StringWriter().also { transformer.transform(DOMSource(this), StreamResult(it)) }.toString()
  /**
   * Blank lines are dropped, and each remaining line gets two spaces per indent level; indent 2
   * prefixes four spaces.
   */
  text.lines().filter { it.isNotBlank() }.forEach { output.append("  ".repeat(indent)).append(it).append('\n') }
}
