/*
 * Builds small JavaScript request trees by hand, opens a project holding an OpenAPI file, and
 * checks the references the registered contributors put on URL string literals. Each reference's
 * canonical text is paired with the text offsets of the path keys it resolves to, so a target is
 * named by where its key sits in the specification text. Three shapes are covered: fetch with a
 * method option, an axios instance with a base URL, and the get method of any object.
 */
package com.intellij.javascript.microservices

import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.microservices.url.references.UrlSegmentReference
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry
import java.nio.file.Files
import java.nio.file.Path
import java.util.IdentityHashMap
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** URLs in JavaScript requests as references to the endpoints of the project's OpenAPI specification. */
class JSUrlPathReferenceContributorTest {
  @TempDir
  lateinit var dir: Path

  private lateinit var project: Project
  /**
   * Child to parent, filled as parents are built; identity keys tell elements apart by instance,
   * not by equals.
   */
  private val parents = IdentityHashMap<PsiElement, PsiElement>()

  /** A hand-built element whose references are the registered contributors' (as the JavaScript PSI gives them). */
  private fun <T : PsiElement> el(type: Class<T>, vararg answers: Pair<String, Any?>, children: List<PsiElement> = emptyList()): T {
    lateinit var self: T
    // self is read lazily in the getParent and getReferences answers, so they see the finished
    // element; getReferences asks the registered reference providers on each call.
    self = psi(type, *answers, "getParent" to { _: Array<Any?> -> parents[self] }, "getProject" to project,
               "getReferences" to { _: Array<Any?> -> ReferenceProvidersRegistry.getReferencesFromProviders(self) })
    // Children are made first and linked here, so trees are built from the leaves up and the
    // topmost element has no parent.
    children.forEach { parents[it] = self }
    return self
  }

  private fun ref(name: String, qualifier: JSExpression? = null, resolve: PsiElement? = null) =
    el(JSReferenceExpression::class.java, "getReferenceName" to name, "getQualifier" to qualifier, "resolve" to resolve, "getText" to name,
       children = listOfNotNull(qualifier))

  private fun string(text: String) = el(JSLiteralExpression::class.java, "getText" to "'$text'")

  private fun call(callee: JSExpression, vararg arguments: JSExpression): JSCallExpression {
    // Arguments get the argument list as parent, and the callee and that list get the call.
    val list = el(JSArgumentList::class.java, "getArguments" to arguments, children = arguments.toList())
    return el(JSCallExpression::class.java, "getMethodExpression" to callee, "getArguments" to arguments, children = listOf(callee, list))
  }

  private fun options(name: String, value: JSExpression): JSObjectLiteralExpression {
    val property = el(JSProperty::class.java, "getName" to name, "getValue" to value, children = listOf(value))
    return el(JSObjectLiteralExpression::class.java, "getProperties" to arrayOf(property), children = listOf(property))
  }

  private fun targetOffsets(literal: JSLiteralExpression) =
    literal.references.map { reference -> reference.canonicalText to (reference as UrlSegmentReference).multiResolve(false).map { it.element!!.textOffset } }

  @Test
  fun `request URLs refer to the specification's paths by segment, with the method and base URL of the request`() {
    val spec = """
      {"swagger": "2.0", "basePath": "/v1",
       "paths": {"/pets": {"get": {}}, "/pets/{petId}": {"get": {}, "delete": {}}}}
    """.trimIndent()
    Files.writeString(dir.resolve("api.json"), spec)
    project = PluginRegistry.projectManager.open(dir)
    // Offsets of the two quoted path keys in the spec text, used below as the expected targets.
    val pets = spec.indexOf("\"/pets\"")
    val pet = spec.indexOf("\"/pets/{petId}\"")

    // fetch('/v1/pets/42', {method: 'DELETE'})
    val url = string("/v1/pets/42")
    el(JSFile::class.java, children = listOf(call(ref("fetch"), url, options("method", string("DELETE")))))
    // The URL /v1/pets/42 splits into v1, pets and 42; v1 and pets reach both paths, and 42
    // reaches only the path with the petId placeholder, which is also the only one with delete.
    assertEquals(listOf("v1" to listOf(pets, pet), "pets" to listOf(pets, pet), "42" to listOf(pet)), targetOffsets(url))

    // const api = axios.create({baseURL: 'https://api.example.com/v1'}); api.get('/pets'); api.delete('/pets')
    val api = el(JSVariable::class.java, "getInitializerOrStub" to call(ref("create", ref("axios")), options("baseURL", string("https://api.example.com/v1"))))
    val get = string("/pets")
    val delete = string("/pets")
    el(JSFile::class.java, children = listOf(call(ref("get", ref("api", resolve = api)), get), call(ref("delete", ref("api", resolve = api)), delete)))
    assertEquals(listOf("pets" to listOf(pets)), targetOffsets(get))
    // The /pets path has only get, so the delete request's pets segment resolves to nothing.
    assertEquals(listOf("pets" to emptyList<Int>()), targetOffsets(delete))

    // any object's get() takes a URL only when it looks like a path: client.get('pets') is no URL, client.get(base + '/pets') is
    val key = string("pets")
    val path = string("/pets")
    val concatenation = el(com.intellij.lang.javascript.psi.JSBinaryExpression::class.java, "getLOperand" to ref("base"), "getROperand" to path,
                           "getOperationSign" to com.intellij.lang.javascript.JSTokenTypes.PLUS, children = listOf(path))
    el(JSFile::class.java, children = listOf(call(ref("get", ref("client")), key), call(ref("get", ref("client")), concatenation)))
    // A string without a leading slash on an unknown object is no URL and gets no references;
    // /pets in the concatenation is a pets segment with no target.
    assertEquals(emptyList<Any>(), targetOffsets(key))
    assertEquals(listOf("pets" to emptyList<Int>()), targetOffsets(path))
  }
}
