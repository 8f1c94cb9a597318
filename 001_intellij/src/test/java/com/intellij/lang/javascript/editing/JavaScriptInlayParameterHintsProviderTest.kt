/*
 * Tests the parameter name hints provider registered for JavaScript, using `psi` proxies for the
 * file, functions, parameters and calls. A literal argument gets a hint at its text offset, while
 * a named reference argument does not. Hint info renders the resolved function's signature. A
 * tagged template's value is matched past the strings parameter.
 */
package com.intellij.lang.javascript.editing

import com.intellij.codeInsight.hints.InlayParameterHintsProvider
import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSParameterListElement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Parameter name hints of a JavaScript call, from the provider registered for JavaScript: a literal argument gets its name. */
class JavaScriptInlayParameterHintsProviderTest {
  @Test
  fun `a literal argument gets its parameter's name, a named one does not, and the exclude list sees the signature`() {
    // Finds the one parameterNameHints entry for JavaScript and instantiates its implementation
    // class by name. `single` fails unless exactly one entry matches.
    val provider = PluginRegistry.entries("com.intellij.codeInsight.parameterNameHints").single { it.attributes["language"] == "JavaScript" }
      .let { PluginRegistry.instantiate(it.attributes.getValue("implementationClass")) } as InlayParameterHintsProvider
    val file = psi(JSFile::class.java, "getName" to "a.js")
    // Parameters carry the JavaScript language, like the function.
    fun parameter(name: String) = psi(JSParameter::class.java, "getName" to name, "getLanguage" to JavascriptLanguage.INSTANCE)
    // The callee resolves to setSize(width, height).
    val function = psi(JSFunction::class.java, "getName" to "setSize", "getLanguage" to JavascriptLanguage.INSTANCE,
                       "getParameterList" to psi(JSParameterList::class.java,
                                                 "getParameters" to arrayOf<JSParameterListElement>(parameter("width"), parameter("height"))))
    val callee = psi(JSReferenceExpression::class.java, "resolve" to function, "getReferenceName" to "setSize")
    // setSize(10, h)
    val call = psi(JSCallExpression::class.java, "getMethodExpression" to callee, "getContainingFile" to file,
                   "getArguments" to arrayOf<JSExpression>(psi(JSLiteralExpression::class.java, "getTextOffset" to 8),
                                                           psi(JSReferenceExpression::class.java, "getReferenceName" to "h", "getTextOffset" to 12)))

    // Only the literal at offset 8 gets a hint, "width". The reference `h` gets none.
    assertEquals(listOf("width" to 8), provider.getParameterHints(call).map { it.text to it.offset })
    // The hint info prints the resolved name and its parameter names, which is what the exclude
    // list matches on.
    assertEquals("setSize(width, height)", provider.getHintInfo(call).toString())

    // tag`a${1}`: the template's strings take the first parameter, so the value goes to the rest parameter
    val tag = psi(JSFunction::class.java, "getName" to "tag", "getLanguage" to JavascriptLanguage.INSTANCE,
                  "getParameterList" to psi(JSParameterList::class.java, "getParameters" to arrayOf<JSParameterListElement>(
                    parameter("strings"), psi(JSParameter::class.java, "getName" to "values", "isRest" to true,
                                              "getLanguage" to JavascriptLanguage.INSTANCE))))
    // The tagged template has one argument, a literal at offset 6, and its callee resolves to tag.
    val tagged = psi(ES6TaggedTemplateExpression::class.java, "getContainingFile" to file,
                     "getMethodExpression" to psi(JSReferenceExpression::class.java, "resolve" to tag, "getReferenceName" to "tag"),
                     "getArguments" to arrayOf<JSExpression>(psi(JSLiteralExpression::class.java, "getTextOffset" to 6)))
    // Only the offset is checked, not the hint's text.
    assertEquals(listOf(6), provider.getParameterHints(tagged).map { it.offset })
  }
}
