/*
 * Runs the parameter-info handler registered for JavaScript over a hand-built call setSize(10, ).
 * The handler finds the argument list from the element at the caret, offers the callee's function
 * type, and renders it with the current parameter marked. The elements are given as method-name
 * and answer pairs. Answers that refer to elements built later are lambdas, and the lateinit
 * variables close those cycles.
 */
package com.intellij.javascript

import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArgumentsHolder
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSParameterListElement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.parameterInfo.ParameterInfoHandler
import com.intellij.lang.parameterInfo.ParameterInfoUIContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.awt.Color
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Parameter info in a JavaScript call, from the handler registered for JavaScript: the callee's signature, the caret's parameter highlighted. */
class JSParameterInfoHandlerTest {
  @Test
  fun `the signature comes from the called function's type`() {
    // function setSize(width, height) {}  setSize(10, |)
    lateinit var file: PsiFile
    // A lambda because file is assigned only at the end; the type source is made only when a
    // parameter type is asked for.
    val source = { JSTypeSourceFactory.createTypeSource(file, true) }
    fun parameter(name: String) = psi(JSParameter::class.java, "getName" to name, "getLanguage" to JavascriptLanguage.INSTANCE,
                                      "getSimpleType" to { _: Array<Any?> -> JSNamedTypeFactory.createType("number", source(), JSContext.INSTANCE) })
    lateinit var function: JSFunction
    // The function's type is built from the function itself, so the answer is a lambda read after
    // function is assigned.
    function = psi(JSFunction::class.java, "getName" to "setSize", "getLanguage" to JavascriptLanguage.INSTANCE, "getContainingFile" to { _: Array<Any?> -> file },
                   "getParameterList" to psi(JSParameterList::class.java,
                                             "getParameters" to arrayOf<JSParameterListElement>(parameter("width"), parameter("height"))),
                   "getJSType" to { _: Array<Any?> -> TypeScriptTypeParser.buildFunctionType(function) })
    val callee = psi(JSReferenceExpression::class.java, "resolve" to function, "getReferenceName" to "setSize")
    lateinit var call: JSCallExpression
    // In setSize(10, ) the seven-letter name ends at 7, so the parentheses span 7 to 13 and the
    // argument 10 spans 8 to 10.
    val argumentList = psi(JSArgumentsHolder::class.java, "getParent" to { _: Array<Any?> -> call }, "getText" to "(10, )",
                           "getTextRange" to TextRange(7, 13), "getLanguage" to JavascriptLanguage.INSTANCE,
                           "getArguments" to arrayOf<JSExpression>(psi(JSExpression::class.java, "getTextRange" to TextRange(8, 10))),
                           types = listOf(JSArgumentList::class.java))
    call = psi(JSCallExpression::class.java, "getMethodExpression" to callee, "getArgumentList" to argumentList)
    // The leaf found at the caret; its parent is the argument list, which the handler is expected
    // to return.
    val leaf = psi(PsiElement::class.java, "getParent" to argumentList)
    file = psi(JSFile::class.java, "getName" to "a.js", "findElementAt" to leaf, "getLanguage" to JavascriptLanguage.INSTANCE)

    // The handler is picked by its language attribute among the registered entries and created
    // from its implementation class; single fails if none or several match.
    val handler = PluginRegistry.entries("com.intellij.codeInsight.parameterInfo").single { it.attributes["language"] == "JavaScript" }
      .let { PluginRegistry.instantiate(it.attributes.getValue("implementationClass")) } as ParameterInfoHandler<JSArgumentsHolder, JSFunctionType>
    val context = object : CreateParameterInfoContext {
      override val editor: Editor = psi(Editor::class.java)
      override val file: PsiFile = file
      // Offset 12 is just after the comma and space, before the closing parenthesis, in the second
      // argument's slot.
      override val offset: Int = 12
      // Filled by findElementForParameterInfo; the check below expects exactly one function type
      // in it.
      override var itemsToShow: Array<Any>? = null
    }
    assertEquals(argumentList, handler.findElementForParameterInfo(context))
    var shown = ""
    handler.updateUI(context.itemsToShow!!.single() as JSFunctionType, object : ParameterInfoUIContext {
      override val currentParameterIndex: Int = 1
      override val defaultParameterColor: Color = Color.WHITE
      // Records the text with the highlighted range in brackets; for parameter index 1 that range
      // is expected to cover height: number.
      override fun setupUIComponentPresentation(text: String, highlightStartOffset: Int, highlightEndOffset: Int, isDisabled: Boolean,
                                                strikeout: Boolean, isDisabledBeforeHighlight: Boolean, background: Color): String {
        shown = text.substring(0, highlightStartOffset) + "[" + text.substring(highlightStartOffset, highlightEndOffset) + "]" +
                text.substring(highlightEndOffset)
        return text
      }
    })
    assertEquals("width: number, [height: number]", shown)
  }
}
