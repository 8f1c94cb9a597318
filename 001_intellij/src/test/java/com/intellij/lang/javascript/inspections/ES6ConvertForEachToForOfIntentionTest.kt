/*
 * Builds call trees like items.forEach(function (item) {}) from psi elements and asks the
 * intention whether it is available. A parameter counts as read when the callback has a child
 * reference expression that resolves to it. The positive test covers a callback with one parameter
 * or with an unread index. Each negative case changes one input at a time: the method name, the
 * qualifier, which parameters are read, the parameter count, the argument count or the language.
 */
package com.intellij.lang.javascript.inspections

import com.intellij.lang.Language
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Replace `forEach` with `for..of`: offered for a qualified `forEach` call with one callback that does not read the index. */
class ES6ConvertForEachToForOfIntentionTest {
  /** `qualifier.method(function (params) { body })` in a file of [language]; the body reads the parameters [read]. */
  private fun call(method: String, params: List<String>, read: List<String> = emptyList(), language: Language = ECMA6LanguageDialect.getInstance(),
                   qualified: Boolean = true, args: Int = 1): JSCallExpression {
    // The file and the call carry the same language; the default is the ECMAScript 6 dialect, and
    // passing plain JavascriptLanguage gives the unsupported case.
    val file = psi(JSFile::class.java, "getLanguage" to language)
    val parameters = params.map { psi(JSParameter::class.java, "getName" to it, "isValid" to true) }
    // single throws unless the name occurs exactly once in params, so every read name must also be
    // a parameter name.
    val reads = read.map { name ->
      val target = parameters.single { it.name == name }
      psi(JSReferenceExpression::class.java, "getReferences" to arrayOf<PsiReference>(psi(PsiReference::class.java, "resolve" to target)))
    }
    val list = psi(JSParameterList::class.java, "getParameters" to parameters.toTypedArray<com.intellij.lang.javascript.psi.JSParameterListElement>())
    // The reads are the callback's direct children, and its text is built from the parameters,
    // e.g. "function(item, index) {}".
    val callback = psi(JSFunctionExpression::class.java, "getParameterList" to list, "getChildren" to reads.toTypedArray<PsiElement>(),
                       "isValid" to true, "getText" to "function(${params.joinToString()}) {}")
    val qualifier = psi(JSReferenceExpression::class.java, "getReferenceName" to "items")
    // With qualified false the method expression has no qualifier, as in a bare forEach(...) call.
    val callee = psi(JSReferenceExpression::class.java, "getReferenceName" to method, "getQualifier" to if (qualified) qualifier else null)
    // args repeats the same callback object; args = 2 gives two identical arguments.
    return psi(JSCallExpression::class.java, "getMethodExpression" to callee, "getArguments" to Array<JSExpression>(args) { callback },
               "getContainingFile" to file, "getLanguage" to language, "isValid" to true)
  }

  /**
   * Availability is asked with no editor and with the call itself as the element.
   */
  private fun available(call: JSCallExpression) = ES6ConvertForEachToForOfIntention().isAvailable(psi(com.intellij.openapi.project.Project::class.java), null, call)

  @Test
  fun `a qualified forEach with one callback becomes a for-of loop`() {
    assertTrue(available(call("forEach", listOf("item"))))
    // A declared but unread index parameter still allows the conversion.
    assertTrue(available(call("forEach", listOf("item", "index"))))
    assertEquals("Replace 'forEach' with 'for..of'", ES6ConvertForEachToForOfIntention().text)
  }

  @Test
  fun `not offered for other calls, an unqualified call, a used index, other arguments or plain JavaScript`() {
    assertFalse(available(call("map", listOf("item"))))
    assertFalse(available(call("forEach", listOf("item"), qualified = false)))
    // Reading the index blocks it, since a for..of loop has no index.
    assertFalse(available(call("forEach", listOf("item", "index"), read = listOf("index"))))
    // Reading the third parameter, the array, blocks it as well.
    assertFalse(available(call("forEach", listOf("item", "index", "array"), read = listOf("array"))))
    // Four parameters block it even when none is read.
    assertFalse(available(call("forEach", listOf("a", "b", "c", "d"))))
    assertFalse(available(call("forEach", listOf("item"), args = 2)))
    // Plain JavaScript is refused; the default ES6 dialect above is accepted.
    assertFalse(available(call("forEach", listOf("item"), language = JavascriptLanguage.INSTANCE)))
  }
}
