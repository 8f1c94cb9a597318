/*
 * Builds a function sum(a: number, ...rest: string): boolean from psi elements and checks how the
 * member chooser node and a completion item present it. Types are made by name through
 * JSNamedTypeFactory with an empty source. The same function object serves both checks, so any
 * difference in their output comes from the two presenters.
 */
package com.intellij.lang.javascript.generation

import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.completion.JSLookupUtilImpl
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSParameterListElement
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A function's signature as the member chooser and completion show it: its parameters (a rest one as an array) and type. */
class JSSignaturePresentationTest {
  private fun type(text: String) = JSNamedTypeFactory.createType(text, JSTypeSource.EMPTY, JSTypeContext.INSTANCE)

  /**
   * Each parameter gets its name, its type, a rest flag and the JavaScript language; only the
   * second parameter below sets rest.
   */
  private fun parameter(name: String, type: String, rest: Boolean = false) =
    psi(JSParameter::class.java, "getName" to name, "getType" to type(type), "isRest" to rest, "getLanguage" to JavascriptLanguage.INSTANCE)

  /**
   * types adds JSPsiNamedElementBase so the cast holds and the object can go to JSNamedElementNode
   * and createLookupElement.
   */
  private val function = psi(JSFunction::class.java, "getName" to "sum", "isValid" to true, "getLanguage" to JavascriptLanguage.INSTANCE,
                             "getReturnType" to type("boolean"),
                             "getParameterList" to psi(JSParameterList::class.java, "getParameters" to
                               arrayOf<JSParameterListElement>(parameter("a", "number"), parameter("rest", "string", rest = true))),
                             types = listOf(JSPsiNamedElementBase::class.java)) as JSPsiNamedElementBase

  @Test
  fun `the chooser and completion show a function's parameters, a rest parameter as an array, and its return type`() {
    // The rest parameter is declared with type string but shown as ...rest: string[].
    assertEquals("sum(a: number, ...rest: string[]): boolean", JSNamedElementNode(function).text)

    val presentation = LookupElementPresentation()
    JSLookupUtilImpl.createLookupElement(function, "sum").renderElement(presentation)
    // Completion splits the chooser's one line into three parts: the name as item text, the
    // parameter list as tail and the return type as type text.
    assertEquals(listOf("sum", "(a: number, ...rest: string[])", "boolean"), listOf(presentation.itemText, presentation.tailText, presentation.typeText))
    // getShortName drops package qualifiers, also inside a generic: "a.b.C" gives "C" and
    // "Vector.<a.b.C>" gives "Vector.<C>", keeping Vector's own ".<".
    assertEquals(listOf("C", "Vector.<C>"), listOf(JSLookupUtilImpl.getShortName("a.b.C"), JSLookupUtilImpl.getShortName("Vector.<a.b.C>")))
  }
}
