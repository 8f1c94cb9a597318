/*
 * Takes a batch of script values to print and sends each one, by its format tag, to the text or
 * the JSON consumer. Each element of the first argument is a two-item array holding a value and a
 * format string. Text and JSON values are written with a separator after them. XML elements and
 * XML node lists are serialized and sent to the text consumer.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.XmlDomElement
import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.XmlDomList
import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.serializeXml
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.w3c.dom.Node
import java.io.StringWriter
import javax.xml.transform.Transformer
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

class HttpClientGraalVmLogSupport(private val textConsumer: (text: String) -> Unit,
                                  private val jsonConsumer: (text: String) -> Unit) : ProxyExecutable {
  override fun execute(vararg arguments: Value) {
    // Only the first argument is read; with no arguments nothing is printed.
    val values = arguments.firstOrNull() ?: return

    val printables = values.let { array ->
      (0 until array.arraySize.toInt()).map { index ->
        val element = array.getArrayElement(index.toLong())
        val value = element.getArrayElement(0)
        value to element.getArrayElement(1).asString()
      }
    }

    // If any string value spans lines, items are separated by newlines instead of spaces: "a" and
    // "b\nc" print as "a\nb\nc\n", while "a" and "b" print as "a b\n".
    val separator = if (printables.any { it.first != null && it.first.isString && it.first.asString().contains("\n") }) "\n" else " "

    printables.forEachIndexed { index, (value, format) ->
      val separator = if (index == printables.lastIndex) "\n" else separator

      when (format) {
        "text" -> textConsumer(value?.asString() + separator)
        "json" -> jsonConsumer(value?.asString() + separator)
        "xml" -> {
          // The whole element goes to the text consumer without any separator.
          val element = ((value.asProxyObject()) as XmlDomElement).element

          val output = StringWriter()
          element.serializeXml(output, 0)
          output.toString().let(textConsumer)
        }
        "xml-list" -> {
          val list = ((value.asProxyObject()) as XmlDomList).nodeList

          list
            .map { node ->
              val output = StringWriter()
              node.serializeXml(output, 0)
              // Trim the trailing new line symbol
              output.toString().dropLast(1)
            }
            .joinToString(",\n", "{\n", "}\n") { it }
            .let(textConsumer)
        }
        else -> error("Unsupported format: $format")
      }
    }
  }

  private fun transformNodeToString(transformer: Transformer, node: Node): String {
    val output = StringWriter()
    transformer.transform(DOMSource(node), StreamResult(output))

    return output.toString()
  }
}
