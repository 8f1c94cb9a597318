/*
 * Builds JavaScript request trees by hand around a caret element, opens a project holding an
 * OpenAPI file, and runs the registered JavaScriptHttpBodyCompletionContributor at that element.
 * The caret sits in a body object of a request call. The expected lookup strings are property
 * names or values from the request-body schema of the endpoint named by the call's URL and method.
 * Two call shapes are checked: axios.post with a body argument, and $.ajax with url, type and data
 * options.
 */
package com.intellij.javascript.microservices

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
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
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry
import java.nio.file.Files
import java.nio.file.Path
import java.util.IdentityHashMap
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A JavaScript request's body completed from the JSON schema of the body that its URL's endpoint takes. */
class JavaScriptHttpBodyCompletionContributorTest {
  @TempDir
  lateinit var dir: Path

  private lateinit var project: Project
  private lateinit var file: JSFile
  /**
   * Child to parent by instance, filled as parents are built.
   */
  private val parents = IdentityHashMap<PsiElement, PsiElement>()

  private fun <T : PsiElement> el(type: Class<T>, vararg answers: Pair<String, Any?>, children: List<PsiElement> = emptyList()): T {
    lateinit var self: T
    // getChildren is fixed at creation because children exist before their parent;
    // getContainingFile is read lazily from file.
    self = psi(type, *answers, "getParent" to { _: Array<Any?> -> parents[self] }, "getProject" to project,
               "getContainingFile" to { _: Array<Any?> -> file },
               "getReferences" to { _: Array<Any?> -> ReferenceProvidersRegistry.getReferencesFromProviders(self) }, "getChildren" to children.toTypedArray())
    children.forEach { parents[it] = self }
    return self
  }

  /**
   * Extra children let the caret element sit inside a reference, as inside an identifier being
   * typed.
   */
  private fun ref(name: String, qualifier: JSExpression? = null, vararg children: PsiElement) =
    el(JSReferenceExpression::class.java, "getReferenceName" to name, "getQualifier" to qualifier, "getText" to name,
       children = listOfNotNull(qualifier) + children)

  private fun string(text: String) = el(JSLiteralExpression::class.java, "getText" to "'$text'")

  private fun call(callee: JSExpression, vararg arguments: JSExpression): JSCallExpression {
    val list = el(JSArgumentList::class.java, "getArguments" to arguments, children = arguments.toList())
    return el(JSCallExpression::class.java, "getMethodExpression" to callee, "getArguments" to arguments, children = listOf(callee, list))
  }

  /**
   * Extra children hold elements that are not yet properties, such as the half-typed name at the
   * caret.
   */
  private fun objectLiteral(vararg properties: Pair<String, JSExpression>, children: List<PsiElement> = emptyList()): JSObjectLiteralExpression {
    val list = properties.map { (name, value) -> el(JSProperty::class.java, "getName" to name, "getValue" to value, children = listOf(value)) }
    return el(JSObjectLiteralExpression::class.java, "getProperties" to list.toTypedArray(), children = list + children)
  }

  /**
   * Finds the one registered contributor of this class, runs it at the given element with offset
   * 0, and returns the lookup strings in the order they were added.
   */
  private fun complete(position: PsiElement): List<String> {
    val contributor = ExtensionPointName<CompletionContributor>("com.intellij.completion.contributor").extensionList
      .single { it is JavaScriptHttpBodyCompletionContributor }
    val result = CompletionResultSet()
    contributor.fillCompletionVariants(CompletionParameters(position, file, psi(Editor::class.java), 0), result)
    return result.elements.map { it.lookupString }
  }

  @Test
  fun `a body's property names and values come from the schema of the endpoint's request body`() {
    // One endpoint, post on /users, whose JSON body is an object with a required string name and a
    // boolean admin.
    Files.writeString(dir.resolve("api.json"), """
      {"openapi": "3.0.0", "paths": {"/users": {"post": {"requestBody": {"content": {"application/json": {"schema":
        {"type": "object", "properties": {"name": {"type": "string"}, "admin": {"type": "boolean"}}, "required": ["name"]}}}}}}}}
    """.trimIndent())
    project = PluginRegistry.projectManager.open(dir)
    file = psi(JSFile::class.java)

    // axios.post('/users', {na|})
    val name = el(PsiElement::class.java)
    call(ref("post", ref("axios")), string("/users"), objectLiteral(children = listOf(ref("na", null, name))))
    // Both names in schema order, admin included even though na was typed.
    assertEquals(listOf("name", "admin"), complete(name))

    // $.ajax({url: '/users', type: 'POST', data: {admin: t|}})
    val value = el(PsiElement::class.java)
    // In this shape the URL and method come from sibling options, and the body comes from data.
    call(ref("ajax", ref("$")), objectLiteral("url" to string("/users"), "type" to string("POST"),
                                              "data" to objectLiteral("admin" to ref("t", null, value))))
    // The value position under admin gives the two boolean literals.
    assertEquals(listOf("true", "false"), complete(value))
  }
}
