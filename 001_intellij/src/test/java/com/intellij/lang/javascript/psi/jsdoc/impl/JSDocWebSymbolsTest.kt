/*
 * Checks the JSDoc tag web symbols. A query executor built for a JSDoc tag element finds block and
 * inline tag symbols, and the set it lists depends on the tag's language, so a JavaScript dialect
 * and the ActionScript dialect give different sets. The second test goes through the registered
 * extensions instead: a reference provider resolves a tag's name to its symbol, and a completion
 * contributor offers tag names for a typed prefix. Both tests build their tag elements from method
 * answers given as name/value pairs, with the project opened on the JUnit temporary directory.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.Language
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_BLOCK_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_INLINE_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.model.psi.PsiSymbolReferenceHints
import com.intellij.model.psi.PsiSymbolReferenceProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.TextRange
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.references.WebSymbolReference
import com.intellij.webSymbols.query.WebSymbolsQueryExecutorFactory
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The JSDoc tags as web symbols at a comment's tag, by the dialect of its file. */
class JSDocWebSymbolsTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Only the text, the language and the project are answered. The language is the only thing that
   * differs between the two tags built in the first test, and it is what picks the tag set.
   */
  private fun tag(language: Language): JSDocTag =
    psi(JSDocTag::class.java, "getText" to "@arg", "getLanguage" to language, "getProject" to PluginRegistry.projectManager.open(dir))

  @Test
  fun `a JavaScript comment's tags are the JSDoc tags with their aliases, an ActionScript comment's the ASDoc ones`() {
    val jsTag = tag(ECMA6LanguageDialect.getInstance())
    val executor = WebSymbolsQueryExecutorFactory.create(jsTag)
    // The name query must match exactly one symbol, so single() fails the test when it matches
    // none or several.
    val arg = executor.runNameMatchQuery(JSDOC_BLOCK_TAGS.withName(jsTag.name)).single()
    assertEquals(WebSymbol.Priority.HIGH, arg.priority)
    assertEquals("<p>Documents a parameter of a function: its type, name and description.</p>", arg.description)
    assertEquals("https://jsdoc.app/tags-param", arg.docUrl)
    assertEquals(listOf("Dialect", "Aliases"), arg.descriptionSections.keys.toList())
    // The Aliases section lists the tag's other names, "@argument" and "@param", but not its own.
    // The check looks for "@arg" followed by "<" because a bare "@arg" would also match inside
    // "@argument".
    assertTrue(arg.descriptionSections.getValue("Aliases").let { "@argument" in it && "@param" in it && "@arg<" !in it })
    assertEquals("<span class=\"JS.KEYWORD\">block tag</span> <span class=\"JS.DOC_TAG\">@arg</span>",
                 arg.createDocumentation(jsTag)!!.definition)
    val param = executor.runNameMatchQuery(JSDOC_BLOCK_TAGS.withName("param")).single()
    // The regex strips each supporter's icon together with the non-breaking space after it, so
    // only the names and their <wbr> separators are compared.
    assertEquals("Closure Compiler, <wbr>TypeScript, <wbr>TSDoc",
                 param.descriptionSections.getValue("Also supported by").replace(Regex("<icon[^>]*/>&nbsp;"), ""))
    // The inline tags are compared as a list, so their order matters as well as their names.
    assertEquals(listOf("linkcode", "linkplain", "link", "tutorial", "inheritDoc"), executor.runListSymbolsQuery(JSDOC_INLINE_TAGS).map { it.name })

    // For the JavaScript dialect the block tags include "returns" and "type" but not
    // "langversion", which the ActionScript set below does have.
    val jsNames = executor.runListSymbolsQuery(JSDOC_BLOCK_TAGS).map { it.name }
    assertTrue("returns" in jsNames && "type" in jsNames)
    assertFalse("langversion" in jsNames)
    // The same query on a tag in the ECMAScript 4 language yields exactly these eight names in
    // this order. Adding or reordering a tag in that set changes the expected list.
    val asNames = WebSymbolsQueryExecutorFactory.create(tag(JavaScriptSupportLoader.ECMA_SCRIPT_L4)).runListSymbolsQuery(JSDOC_BLOCK_TAGS).map { it.name }
    assertEquals(listOf("param", "return", "deprecated", "see", "example", "throws", "author", "langversion"), asNames)
  }

  /** A tag whose name token is [tagName], the tag's text running on past it. */
  private fun tagWithName(tagName: String): Pair<JSDocTag, PsiElement> {
    // lateinit lets the name token's parent answer refer to the tag before the tag is built. That
    // answer is a function of the call arguments, so it is only read when getParent is called,
    // after tag has been assigned below.
    lateinit var tag: JSDocTag
    // The token runs from offset 10 for the length of the name, for example 10 to 16 for "@param".
    // Its node reports the DOC_TAG_NAME element type.
    val nameToken = psi(PsiElement::class.java, "getText" to tagName, "getTextRange" to TextRange(10, 10 + tagName.length),
                        "getNode" to psi(ASTNode::class.java, "getElementType" to JSDocTokenTypes.DOC_TAG_NAME), "getParent" to { _: Array<Any?> -> tag })
    // The tag starts at the same offset 10 as its name token, so the name sits at offset 0 inside
    // the tag, and the tag's range is longer than the name.
    tag = psi(JSDocTag::class.java, "getText" to "$tagName {string} name", "getTextRange" to TextRange(10, 30 + tagName.length),
              "getChildren" to arrayOf(nameToken), "getLanguage" to ECMA6LanguageDialect.getInstance(),
              "getProject" to PluginRegistry.projectManager.open(dir))
    return tag to nameToken
  }

  @Test
  fun `a tag's name refers to its tag symbol, and a typed tag name completes to the tags it starts`() {
    // The provider is looked up by class among the registered symbol reference providers. If none
    // is registered, first() throws and the test fails.
    val provider = ExtensionPointName<PsiSymbolReferenceProvider>("com.intellij.psi.symbolReferenceProvider").extensionList
      .filterIsInstance<JSDocTagWebSymbolsReferenceProvider>().first()
    val (tag, _) = tagWithName("@param")
    val reference = provider.getReferences(tag, PsiSymbolReferenceHints.emptyHints()).single() as WebSymbolReference
    // The range is relative to the tag. For "@param" at the tag's start it runs from 1 to 6,
    // skipping the "@" and covering the five letters "param".
    assertEquals(TextRange(1, 6), reference.getRangeInElement())
    assertEquals(listOf("param"), reference.resolveReference().map { it.name })
    val (unknown, _) = tagWithName("@nosuchtag")
    // A name that matches no tag yields no reference at all, rather than a reference that fails to
    // resolve.
    assertTrue(provider.getReferences(unknown, PsiSymbolReferenceHints.emptyHints()).isEmpty())

    // Typing "@ar" leaves the token at 10 to 13, and completion is asked at offset 13, the token's
    // end. The two names starting with "ar" are offered, "arg" and "argument", but not "param".
    val (_, typed) = tagWithName("@ar")
    val result = CompletionResultSet()
    val parameters = CompletionParameters(typed, psi(PsiFile::class.java), psi(Editor::class.java), 13)
    // single() requires exactly one registered contributor of this class.
    ExtensionPointName<CompletionContributor>("com.intellij.completion.contributor").extensionList
      .filterIsInstance<JSDocTagCompletionContributor>().single().fillCompletionVariants(parameters, result)
    assertEquals(listOf("arg", "argument"), result.elements.map { it.lookupString })
  }
}
