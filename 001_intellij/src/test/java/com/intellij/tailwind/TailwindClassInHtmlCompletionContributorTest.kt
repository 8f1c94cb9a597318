/*
 * Runs the registered Tailwind completion contributor against the fake server, with the caret at
 * the end of `class="p-"`. It checks that both server classes are offered, with a CSS preview as
 * type text and, for a colour class, a colour swatch. The test is skipped without Node.js, and the
 * servers are disposed afterwards.
 */
package com.intellij.tailwind

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.EditorFactory
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.tailwind.completion.TailwindClassInHtmlCompletionContributor
import com.intellij.xml.util.ColorIconCache
import java.awt.Color
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Tailwind class completion, as registered: in a class attribute the server's classes come with their CSS and colour swatches. */
class TailwindClassInHtmlCompletionContributorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the server's classes are offered in a class attribute with a preview of their CSS and their colour`() {
    // `assumeTrue(false)` aborts the test as skipped when there is no Node.js.
    val (project, html) = FakeTailwindServer.startProject(dir, """<div class="p-"></div>""") ?: return assumeTrue(false)
    try {
      val file = PsiManager.getInstance(project).findFile(html)!!
      val token = HtmlClassAttributePsi(file).token
      val editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project)
      val contributor = PluginRegistry.extensions<CompletionContributor>("com.intellij.completion.contributor")
        .single { it is TailwindClassInHtmlCompletionContributor }
      val result = CompletionResultSet()
      // The completion offset is the token's end, that is, right after `p-` inside the quotes.
      contributor.fillCompletionVariants(CompletionParameters(token, file, editor, token.textRange.endOffset), result)

      val items = result.elements.map { it as LookupElementBuilder }.associateBy { it.lookupString }
      // Both server classes are expected, `bg-red-500` included, even though the typed text is
      // `p-`.
      assertEquals(setOf("bg-red-500", "p-4"), items.keys)
      // A one-declaration rule is previewed without its trailing semicolon.
      assertEquals("padding: 1rem", items.getValue("p-4").typeText)
      // In the rule for `bg-red-500` the `--tw-bg-opacity` custom property is not shown. The
      // colour declaration comes first, and `…` marks what follows it.
      assertEquals("background-color: rgb(239 68 68);…", items.getValue("bg-red-500").typeText)
      // The swatch colour is the one the `rgb(239 68 68)` declaration names.
      assertEquals(Color(239, 68, 68), (items.getValue("bg-red-500").icon as ColorIconCache.ColorSwatch).color)
    }
    finally {
      // Disposing the manager stops the servers even when an assertion fails.
      LspServerManager.getInstance(project).dispose()
    }
  }
}
