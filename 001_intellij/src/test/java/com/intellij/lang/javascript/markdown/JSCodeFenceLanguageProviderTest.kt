/*
 * Tests the JavaScript code fence language provider that Markdown finds through its extension
 * point. The provider maps fence info strings to JavaScript dialects and maps dialects back to
 * info strings. For ECMAScript 6 the answer can depend on the file passed in. It also offers
 * completion items for info strings. A proxy-built `CompletionParameters` makes sure completion
 * needs none of the parameters' members.
 */
package com.intellij.lang.javascript.markdown

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.nio.file.Path
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.io.TempDir
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.lang.javascript.TypeScriptJSXFileType
import org.intellij.plugins.markdown.injection.CodeFenceLanguageProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** Markdown code fences in JavaScript and TypeScript, through the provider that the descriptor registers. */
class JSCodeFenceLanguageProviderTest {
  /**
   * Exactly one `JSCodeFenceLanguageProvider` must be registered on the Markdown extension point,
   * otherwise `single` fails while the test instance is built.
   */
  private val provider = ExtensionPointName.create<CodeFenceLanguageProvider>("org.intellij.markdown.fenceLanguageProvider")
    .extensionList.filterIsInstance<JSCodeFenceLanguageProvider>().single()

  @Test
  fun `info strings name the dialects, and dialects their info strings`() {
    assertSame(JavascriptLanguage.INSTANCE, provider.getLanguageByInfoString("js"))
    // Text after the first word of an info string, here the line range "{1,3}", does not change
    // which language is chosen.
    assertSame(JavaScriptSupportLoader.ECMA_SCRIPT_6, provider.getLanguageByInfoString("jsx {1,3}"))
    // The same holds for an attribute such as title="a.ts"; only "ts" decides the language.
    assertSame(JavaScriptSupportLoader.TYPESCRIPT, provider.getLanguageByInfoString("ts title=\"a.ts\""))
    assertSame(JavaScriptSupportLoader.TYPESCRIPT_JSX, provider.getLanguageByInfoString("tsx"))
    // "json" is not one of this provider's info strings, so it answers null.
    assertNull(provider.getLanguageByInfoString("json"))

    // With no file to look at, ECMAScript 6 is written "js", not "jsx".
    assertEquals("js", provider.getInfoStringForLanguage(JavaScriptSupportLoader.ECMA_SCRIPT_6, null))
    assertEquals("flow", provider.getInfoStringForLanguage(JavaScriptSupportLoader.FLOW_JS, null))
    assertEquals("tsx", provider.getInfoStringForLanguage(JavaScriptSupportLoader.TYPESCRIPT_JSX, null))
    // Plain TypeScript gets no info string back, even though "ts" maps to it in the other
    // direction.
    assertNull(provider.getInfoStringForLanguage(JavaScriptSupportLoader.TYPESCRIPT, null))
  }

  @Test
  fun `a fence in a JSX file is written jsx`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    val jsx = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("App.jsx"), "<div/>"))!!)!!
    // With a JSX file as context, the same ECMAScript 6 dialect is written "jsx" instead of "js".
    assertEquals("jsx", provider.getInfoStringForLanguage(JavaScriptSupportLoader.ECMA_SCRIPT_6, jsx))
  }

  @Test
  fun `completion offers the four info strings with their languages, file types come by extension`() {
    // The cast fails if any variant is not a `LookupElementBuilder`.
    val items = provider.getCompletionVariantsForInfoString(dummyParameters()).map { it as LookupElementBuilder }
    // Order matters: the items must come as js, jsx, ts and tsx, each with its language's display
    // name as type text.
    assertEquals(listOf("js" to "JavaScript", "jsx" to "ECMAScript 6", "ts" to "TypeScript", "tsx" to "TypeScript JSX"),
                 items.map { it.lookupString to it.typeText })
    assertSame(TypeScriptJSXFileType.INSTANCE, FileTypeRegistry.getInstance().getFileTypeByFileName("App.tsx"))
  }

  /** The provider does not read the parameters: an editor at a fence's info string, none of whose members is asked. */
  private fun dummyParameters(): CompletionParameters {
    // Each proxy throws on any method call, so completion fails loudly if it touches the element,
    // file or editor.
    fun <T> unused(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
      throw UnsupportedOperationException(method.name)
    })
    // The offset 0 is never read, for the same reason.
    return CompletionParameters(unused(PsiElement::class.java), unused(PsiFile::class.java), unused(Editor::class.java), 0)
  }
}
