/*
 * Checks how JSNamedElementKind.kind classifies a named element from its own interface type, its
 * parent's type, its language and its const or interface flag. Each element is a dynamic proxy
 * that implements one PSI interface and answers only its parent, its language and the two flags.
 * The cases also fix the order of the rules: a parameter stays a parameter even when flagged
 * const. A variable's kind depends on whether its parent is a class, a package statement, a file
 * of a given language or a function.
 */
package com.intellij.lang.javascript.psi.resolve

import com.intellij.lang.Language
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement
import com.intellij.lang.javascript.psi.resolve.JSNamedElementKind.*
import com.intellij.psi.PsiElement
import java.lang.reflect.Proxy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The kind of a named element: the first rule that matches, by what it is and where it is declared. */
class JSNamedElementKindTest {
  /** A PSI element of [type] under [parent]; `isConst`/`isInterface` answer [flag]. */
  private fun element(type: Class<out PsiElement>, parent: PsiElement? = null, flag: Boolean = false,
                      language: Language = JavascriptLanguage.INSTANCE): PsiElement =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { proxy, method, _ ->
      when (method.name) {
        "getParent" -> parent
        "getLanguage" -> language
        "isConst", "isInterface" -> flag
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> false
        "toString" -> type.simpleName
        else -> null
      }
    } as PsiElement

  @Test
  fun `kinds of variables, functions, classes and other declarations`() {
    val jsClass = element(JSClass::class.java)
    val function = element(JSFunction::class.java)
    // The ActionScript file has the ECMAScript 4 language, and the variable placed under it is
    // given the same language.
    val actionScriptFile = element(JSFile::class.java, language = JavaScriptSupportLoader.ECMA_SCRIPT_L4)

    // One flag answers both isConst and isInterface, so flag = true makes this parameter report
    // const as well. It is still PARAMETER, so the parameter rule comes before the constant rule.
    assertEquals(PARAMETER, JSNamedElementKind.kind(element(JSParameter::class.java, function, flag = true)))
    // Under a class, a const variable is CONSTANT and a non-const one is FIELD.
    assertEquals(CONSTANT, JSNamedElementKind.kind(element(JSVariable::class.java, jsClass, flag = true)))
    assertEquals(FIELD, JSNamedElementKind.kind(element(JSVariable::class.java, jsClass)))
    // A variable directly in a package statement, or in an ECMAScript 4 file, is VAR. One directly
    // in a plain JavaScript file is LOCAL_VAR.
    assertEquals(VAR, JSNamedElementKind.kind(element(JSVariable::class.java, element(JSPackageStatement::class.java))))
    assertEquals(VAR, JSNamedElementKind.kind(
      element(JSVariable::class.java, actionScriptFile, language = JavaScriptSupportLoader.ECMA_SCRIPT_L4)))
    assertEquals(LOCAL_VAR, JSNamedElementKind.kind(element(JSVariable::class.java, element(JSFile::class.java))))
    // Under a function the second argument decides: true gives LOCAL_VAR and false gives VAR. A
    // const variable there is CONSTANT when the argument is true.
    assertEquals(LOCAL_VAR, JSNamedElementKind.kind(element(JSVariable::class.java, function), true))
    assertEquals(VAR, JSNamedElementKind.kind(element(JSVariable::class.java, function), false))
    assertEquals(CONSTANT, JSNamedElementKind.kind(element(JSVariable::class.java, function, flag = true), true))

    // A function's kind follows its parent: METHOD inside a class, FUNCTION inside another
    // function.
    assertEquals(METHOD, JSNamedElementKind.kind(element(JSFunction::class.java, jsClass)))
    assertEquals(FUNCTION, JSNamedElementKind.kind(element(JSFunction::class.java, function)))
    // A parentless class is INTERFACE when isInterface answers true, otherwise CLASS.
    assertEquals(INTERFACE, JSNamedElementKind.kind(element(JSClass::class.java, flag = true)))
    assertEquals(CLASS, JSNamedElementKind.kind(jsClass))
    assertEquals(MODULE, JSNamedElementKind.kind(element(TypeScriptModule::class.java)))
    // A plain element under an export default assignment is ES6_DEFAULT_EXPORT. Under a function
    // no rule matches, and the result is UNKNOWN.
    assertEquals(ES6_DEFAULT_EXPORT, JSNamedElementKind.kind(element(JSElement::class.java, element(ES6ExportDefaultAssignment::class.java))))
    assertEquals(UNKNOWN, JSNamedElementKind.kind(element(JSElement::class.java, function)))
  }
}
