/*
 * Checks how a request body is found in JavaScript and how typing inside it opens completion,
 * using a PSI tree built by hand instead of parsed from source. Elements come from el, which
 * records each child's parent in a shared identity map and routes getContainingFile to the test's
 * current file. Each test builds its tree from the leaves up, assigns file last, and then calls
 * findBodyDeclarations on a leaf literal. The first test also drives JsRequestBodyAutoPopupHandler
 * against a real opened project.
 */
package com.intellij.javascript.microservices

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate
import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.JavaScriptFileType
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import java.nio.file.Path
import java.util.IdentityHashMap
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Where a request's body is in JavaScript, and the completion popup that typing in it asks for. */
class JsRequestBodyTest {
  /**
   * Temporary folder that JUnit creates for each test; the first test opens a project on it.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * Child-to-parent links for every element el builds. The map is keyed by reference, so two
   * distinct elements never share an entry even if their equals treats them as equal.
   */
  private val parents = IdentityHashMap<PsiElement, PsiElement>()
  /**
   * Stays null until a test assigns its file element. Every element reads it when
   * getContainingFile is called, so elements built before the file still report it.
   */
  private var file: JSFile? = null

  /** A hand-built element of [type] over [children] (which get it as their parent). */
  private fun <T : PsiElement> el(type: Class<T>, vararg answers: Pair<String, Any?>, children: List<PsiElement> = emptyList()): T {
    // lateinit because the getParent lambda refers to the element before psi has returned it.
    // getParent looks up parents only when it is called, so a parent registered later, when this
    // element is passed as a child to another el, is still found.
    lateinit var self: T
    self = psi(type, *answers, "getParent" to { _: Array<Any?> -> parents[self] }, "getContainingFile" to { _: Array<Any?> -> file },
               "getChildren" to children.toTypedArray())
    // A child reused under a second parent keeps only the last parent registered.
    children.forEach { parents[it] = self }
    return self
  }

  /**
   * The qualifier becomes the reference's child. For JSON.stringify, the JSON reference gets the
   * stringify reference as its parent.
   */
  private fun ref(name: String, qualifier: JSExpression? = null, vararg references: PsiReference) =
    el(JSReferenceExpression::class.java, "getReferenceName" to name, "getQualifier" to qualifier, "getReferences" to references,
       children = listOfNotNull(qualifier))

  private fun call(callee: JSExpression, vararg arguments: JSExpression): JSCallExpression {
    // The argument list owns the arguments as children, so each argument's parent is the list, not
    // the call.
    val list = el(JSArgumentList::class.java, "getArguments" to arguments, children = arguments.toList())
    // The call lists its arguments a second time through getArguments, and has only the callee and
    // the list as children.
    return el(JSCallExpression::class.java, "getMethodExpression" to callee, "getArguments" to arguments, children = listOf(callee, list))
  }

  private fun property(name: String, value: JSExpression) = el(JSProperty::class.java, "getName" to name, "getValue" to value, children = listOf(value))

  private fun objectLiteral(vararg properties: JSProperty) =
    el(JSObjectLiteralExpression::class.java, "getProperties" to properties, children = properties.toList())

  /**
   * Builds a literal and a URL path reference that point at each other. The literal is lateinit
   * because getElement must return it before it exists.
   */
  private fun urlLiteral(url: String): Pair<JSLiteralExpression, UrlPathReference> {
    lateinit var literal: JSLiteralExpression
    val reference = object : UrlPathReference() {
      override fun getElement(): PsiElement = literal
    }
    // The text keeps its quotes, so "/users" gives '/users'.
    literal = el(JSLiteralExpression::class.java, "getText" to "'$url'", "getReferences" to arrayOf<PsiReference>(reference))
    return literal to reference
  }

  @Test
  fun `a value in fetch's stringified body is in the body at its properties' path, and typing there asks for completion`() {
    // fetch('/users', {method: 'POST', body: JSON.stringify({name: 'x', address: {city: ''}})})
    val (url, urlReference) = urlLiteral("/users")
    // An empty string literal, where the caret sits while typing.
    val city = el(JSLiteralExpression::class.java, "getText" to "''")
    // Nests city under address inside the body object. The expected path is therefore address,
    // then city, and the sibling name stays out of it.
    val body = objectLiteral(property("name", el(JSLiteralExpression::class.java)), property("address", objectLiteral(property("city", city))))
    val options = objectLiteral(property("method", el(JSLiteralExpression::class.java)), property("body", call(ref("stringify", ref("JSON")), body)))
    val fetch = call(ref("fetch"), url, options)
    // findElementAt is given city as its answer, so the editor's caret offset 0 below reaches that
    // literal.
    file = el(JSFile::class.java, "getFileType" to JavaScriptFileType.INSTANCE, "findElementAt" to city, children = listOf(fetch))

    val declaration = findBodyDeclarations(city).single()
    assertSame(urlReference, declaration.urlPathReference)
    // The context is the chain of property names from the stringified object down to the literal.
    // The options key "body" is not part of it.
    assertEquals(listOf("address", "city"), declaration.additionalSchemaContext)

    // The project is opened on the temp folder only so AutoPopupController has an instance to
    // record requests in.
    val project = PluginRegistry.projectManager.open(dir)
    val editor = psi(Editor::class.java, "getCaretModel" to psi(CaretModel::class.java, "getOffset" to 0))
    val handler = JsRequestBodyAutoPopupHandler()
    // Typing '1' passes through without asking this editor for a popup.
    assertEquals(TypedHandlerDelegate.Result.CONTINUE, handler.checkAutoPopup('1', project, editor, file!!))
    assertNotSame(editor, AutoPopupController.getInstance(project).lastRequest?.first)
    // Typing 'c' records a request whose condition is then checked against the same file.
    handler.checkAutoPopup('c', project, editor, file!!)
    val (popupEditor, condition) = AutoPopupController.getInstance(project).lastRequest!!
    assertSame(editor, popupEditor)
    assertTrue(condition!!.value(file!!))
  }

  @Test
  fun `a body passed to a function that sends it is found at each request the function sends it with`() {
    // function createUser(user) { return axios.post('/users', user) }  createUser({name: ''})
    lateinit var parameter: JSParameter
    lateinit var userUsage: JSReferenceExpression
    userUsage = ref("user", null, psi(PsiReference::class.java, "resolve" to { _: Array<Any?> -> parameter }, "getElement" to { _: Array<Any?> -> userUsage }))
    val (url, urlReference) = urlLiteral("/users")
    val post = call(ref("post", ref("axios")), url, userUsage)
    parameter = el(JSParameter::class.java, "getName" to "user")
    val parameters = el(JSParameterList::class.java, "getParameters" to arrayOf<com.intellij.lang.javascript.psi.JSParameterListElement>(parameter),
                        children = listOf(parameter))
    val function = el(JSFunction::class.java, "getName" to "createUser", "getParameterList" to parameters, children = listOf(parameters, post))
    val name = el(JSLiteralExpression::class.java, "getText" to "''")
    // The callee resolves straight to the function, which is how the search crosses from the
    // argument into the function's axios.post call.
    val createUser = call(el(JSReferenceExpression::class.java, "getReferenceName" to "createUser", "resolve" to function),
                          objectLiteral(property("name", name)))
    // This file has no file type or findElementAt answer. Only findBodyDeclarations runs on it.
    file = el(JSFile::class.java, children = listOf(function, createUser))

    val declaration = findBodyDeclarations(name).single()
    assertSame(urlReference, declaration.urlPathReference)
    // When reached through the parameter, the expected context is empty.
    assertEquals(emptyList<String>(), declaration.additionalSchemaContext)
  }
}
