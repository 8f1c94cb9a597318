/*
 * Helpers that map DOM nodes to shared wrappers and search node trees.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

import org.w3c.dom.Node
import org.w3c.dom.NodeList

fun Node?.asXmlDomElement(document: XmlDomDocument): XmlDomElement? =
  this?.let { document.cache.getOrPut(it) { XmlDomElement(document, it) } as XmlDomElement }

fun NodeList.containsRecursive(otherNode: Node): Boolean =
  (0..<length).any {
    val node = item(it)
    // Checks each item, then its descendants depth first, so a grandchild is found through its
    // parent's childNodes.
    node != null && (node == otherNode || node.childNodes.containsRecursive(otherNode))
  }
