/*
 * Wraps a list of DOM nodes so that GraalVM guest scripts can use it both as an array (index
 * access, replacement, size) and as an object with item, forEach, entries, keys, values and a
 * read-only length. Nodes are stored raw and are turned into XmlDomElement wrappers only when
 * read, through asXmlDomElement with the owning document, so reading the same node again returns
 * the document's cached wrapper.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

import javax.xml.xpath.XPathNodes
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyArray
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.graalvm.polyglot.proxy.ProxyIterator
import org.graalvm.polyglot.proxy.ProxyObject
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Represents array-like XmlDomElement collection on typical [NodeList], but expose arrays on GraalVM:
 * item(), entries(), length, etc.
 */
class XmlDomList : ProxyObject, ProxyArray {
  internal val document: XmlDomDocument
  internal val nodeList: MutableList<Node>

  /**
   * Keeps the caller's list itself, so changes made through set show up in that list.
   */
  constructor(document: XmlDomDocument,nodeList: MutableList<Node> ) {
    this.document = document
    this.nodeList = nodeList
  }

  constructor(document: XmlDomDocument, nodes: XPathNodes) {
    this.document = document
    this.nodeList = nodes.toList().toMutableList()
  }


  constructor(document: XmlDomDocument, nodes: NodeList) {
    this.document = document
    // Copies items 0 to length-1 into a new list, so later changes to the DOM NodeList do not
    // reach this one.
    this.nodeList = (0..<nodes.length).map { nodes.item(it) }.toMutableList()
  }

  private val methods: Map<String, Any> = mapOf(
    "entries" to ProxyExecutable {
      // Iterates the raw Node objects, while item, values and get return wrappers.
      ProxyIterator.from(nodeList.listIterator())
    },
    "forEach" to ProxyExecutable { arguments ->
      arguments[0]?.let {
        for (element in nodeList) {
          it.execute(element.asXmlDomElement(document))
        }
      }
    },
    "item" to ProxyExecutable{ arguments ->
      arguments[0]?.let {
        // The Long index is narrowed to Int, and the list's own bounds check applies; for example,
        // item(2) on a two-node list throws IndexOutOfBoundsException.
        nodeList[it.asLong().toInt()].asXmlDomElement(document)
      }
    },
    "keys" to ProxyExecutable{
      // Yields the indices 0 to size-1, for example 0, 1, 2 for three nodes.
      ProxyIterator.from((0..<nodeList.size).iterator())
    },
    // a plain function value, not a ProxyExecutable
    "values" to {
      ProxyIterator.from(nodeList.map {
        it.asXmlDomElement(document)
      }.iterator())
    }
  )

  private val fields: Map<String, ReadOnlyFieldHandler> = mapOf(
    "length" to ReadOnlyFieldHandler{nodeList.size}
  )

  /**
   * Methods are checked first, and length is read from the list at every lookup, so it follows
   * later changes.
   */
  override fun getMember(key: String?): Any? =
    methods[key] ?: fields[key]?.getter?.invoke()

  override fun getMemberKeys(): Any =
    listOf(*methods.keys.toTypedArray(), *fields.keys.toTypedArray())

  override fun hasMember(key: String?): Boolean =
    key in methods.keys + fields.keys

  override fun putMember(key: String?, value: Value?) {
  }

  override fun get(index: Long): Any? = nodeList[index.toInt()].asXmlDomElement(document)

  override fun set(index: Long, value: Value?) {
    // Only a value that yields an XmlDomNode replaces the slot; any other value returns without a
    // change.
    val node = value?.asProxyObject<XmlDomNode>()?.element ?: return
    nodeList[index.toInt()] = node
  }

  override fun getSize(): Long = nodeList.size.toLong()

}
