/*
 * Parses an XML string into a W3C DOM document and wraps it as a GraalVM proxy object that scripts
 * can navigate. Only the two XML mime types are parsed; the HTML, SVG and XHTML types and any
 * unknown type throw through error.
 */
package com.intellij.httpClient.http.request.run.js.graalvm.dom

import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.XmlDomDocument
import org.graalvm.polyglot.proxy.ProxyObject
import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory

class DOMParser {
    fun parseFromString(xmlString: String, mimeType: String): ProxyObject? {
        // The XML types fall through with an empty branch; this when only rejects types.
        when (mimeType) {
            "text/xml",
            "application/xml" -> {
            }
            "text/html",
            "image/svg+xml",
            "application/xhtml+xml" -> error("Unsupported type")
            else -> error("invalid mime type: $mimeType")
        }
        val factory = DocumentBuilderFactory.newInstance()
        // external entities and DTDs are never resolved
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        val builder = factory.newDocumentBuilder()
        // Malformed XML throws from parse, so the nullable return type is never null here.
        val xmlDoc = builder.parse(ByteArrayInputStream(xmlString.toByteArray(Charsets.UTF_8)))
        return XmlDomDocument(xmlDoc)
    }
}
