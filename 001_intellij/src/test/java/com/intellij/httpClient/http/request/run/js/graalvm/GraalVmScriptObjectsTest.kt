/*
 * Drives the host objects that scripts see under GraalJS directly, without a project. The objects
 * are URLSearchParams, the XML DOM parser and serializer with XPath, and the log support. Each
 * test binds Kotlin objects into the JS globals and evaluates scripts, comparing the string form
 * of the last expression. Each test instance has its own context, closed after the test.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.js.graalvm.dom.DOMParser
import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.XmlSerializer
import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.XmlUtils
import org.graalvm.polyglot.Context
import org.graalvm.polyglot.HostAccess
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The objects response-handler and pre-request scripts get, used from JavaScript under GraalJS. */
class GraalVmScriptObjectsTest {
  /**
   * HostAccess.ALL lets scripts call the public members of the bound Kotlin objects. The engine
   * option silences the warning printed when running without a JIT.
   */
  private val context = Context.newBuilder("js").allowHostAccess(HostAccess.ALL).option("engine.WarnInterpreterOnly", "false").build()
  private val bindings = context.getBindings("js")

  @AfterEach
  fun close() = context.close()

  private fun eval(script: String): String = context.eval("js", script).toString()

  @Test
  fun `URLSearchParams edits and encodes pairs`() {
    // The duplicate key `a` is kept, in insertion order.
    bindings.putMember("params", UrlSearchParams(mutableListOf("a" to "1", "b" to "2", "a" to "3")))
    // get returns the first value "1", and getAll finds both values of `a`.
    assertEquals("a=1&b=2&a=3 1 2", eval("params.toString() + ' ' + params.get('a') + ' ' + params.getAll('a').length"))
    // delete with a null value removes every `a`; the space is encoded as "+" and "&" as "%26".
    // set on a key that is now absent adds it at the end.
    assertEquals("b=2&x+y=%26&a=4", eval("params.delete('a', null); params.append('x y', '&'); params.set('a', '4'); params.toString()"))
    // A null value checks the key only; with the value '1' it is false, because `a` now holds "4".
    assertEquals("true false", eval("params.has('a', null) + ' ' + params.has('a', '1')"))
  }

  @Test
  fun `the XML DOM parses, queries and serializes`() {
    // The class itself is bound, so `new DOMParser()` constructs it from script.
    bindings.putMember("DOMParser", DOMParser::class.java)
    bindings.putMember("serializer", XmlSerializer())
    // The JS arguments are spread into XmlUtils.xpath.
    bindings.putMember("xpath", ProxyExecutable { XmlUtils.xpath(*it) })
    eval("""var doc = new DOMParser().parseFromString('<a><b id="x" class="c">1</b><b name="n">2</b></a>', 'application/xml')""")
    assertEquals("2 1 2 a c", eval("""var bs = doc.getElementsByTagName('b');
      [bs.length, doc.getElementById('x').textContent, bs.item(1).textContent, doc.documentElement.tagName, bs[0].className].join(' ')"""))
    // `count()` yields 2, and XPath hands back the same node object that getElementById returns.
    assertEquals("2 2 true", eval("""[xpath(doc, 'count(//b)'), xpath(doc, '/a/b[2]').item(0).textContent,
      xpath(doc, '//b[1]').item(0) === doc.getElementById('x')].join(' ')"""))
    // The id change must update the node that `serializer` reaches next through
    // parentNode.firstChild.
    eval("""var b = doc.getElementById('x'); b.id = 'y'; b.textContent = 'changed'""")
    // The attributes come out as class, then id.
    assertEquals("""<?xml version="1.0" encoding="UTF-8"?><b class="c" id="y">changed</b>""", eval("serializer.serializeToString(doc.getElementsByName('n').item(0).parentNode.firstChild)"))
  }

  @Test
  fun `log prints text, JSON and XML`() {
    val text = StringBuilder()
    val json = StringBuilder()
    // There are two sinks: one for text and XML, one for JSON.
    bindings.putMember("log", HttpClientGraalVmLogSupport({ text.append(it) }, { json.append(it) }))
    bindings.putMember("DOMParser", DOMParser::class.java)
    // log takes an array of [value, kind] pairs. Text values join with a space on one line, JSON
    // goes to the second sink, and XML is printed with a two-space indent.
    eval("""log([['status', 'text'], ['200', 'text']]);
      log([['{"a":1}', 'json']]);
      log([[new DOMParser().parseFromString('<a><b/></a>', 'text/xml').documentElement, 'xml']])""")
    assertEquals("status 200\n<a>\n  <b/>\n</a>\n", text.toString())
    assertEquals("{\"a\":1}\n", json.toString())
  }
}
