/*
 * Turns a script value that wraps an XmlDomNode back into XML text by running its DOM element
 * through a default identity Transformer into a StringWriter, and returns null for values that do
 * not unwrap.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom.xml

import java.io.StringWriter
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.graalvm.polyglot.Value

class XmlSerializer {

  fun serializeToString(value: Value): String? {
    val xmlDomNode = value.asProxyObject<XmlDomNode>() ?: return null

    val transformerFactory = TransformerFactory.newInstance()
    val transformer = transformerFactory.newTransformer()
    val writer = StringWriter()
    transformer.transform(DOMSource(xmlDomNode.element), StreamResult(writer))

    return writer.toString()

  }

}
