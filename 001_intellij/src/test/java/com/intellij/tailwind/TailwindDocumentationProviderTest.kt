/*
 * Checks both ways the registered Tailwind documentation provider finds a class's CSS. One is the
 * CSS from the fake server's resolved completion item for a lookup element. The other is the hover
 * result for a fake CSS class element placed on the token.
 */
package com.intellij.tailwind

import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.idea.PluginRegistry
import com.intellij.lsp.data.LspCompletionItem
import com.intellij.openapi.util.TextRange
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.psi.PsiManager
import com.intellij.tailwind.documentation.TailwindDocumentationProvider
import com.intellij.tailwind.documentation.TailwindFakeCssClass
import java.nio.file.Path
import org.eclipse.lsp4j.CompletionItem
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Tailwind documentation, as registered: a class's CSS from its resolved completion item, or from the server's hover. */
class TailwindDocumentationProviderTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a class is documented by its resolved completion item, and by a hover when it has none`() {
    val (project, html) = FakeTailwindServer.startProject(dir, """<div class="p-4"></div>""") ?: return assumeTrue(false)
    try {
      val file = PsiManager.getInstance(project).findFile(html)!!
      val token = HtmlClassAttributePsi(file).token
      val provider = PluginRegistry.extensions<DocumentationProvider>("com.intellij.documentationProvider")
        .single { it is TailwindDocumentationProvider }

      // Only the label is set on the item; the provider must resolve it through the server to get
      // the CSS.
      val fromItem = provider.getDocumentationElementForLookupItem(file.manager, LspCompletionItem(CompletionItem("bg-red-500")), token)
      assertTrue(provider.generateDoc(fromItem, null)!!.contains("background-color: rgb(239 68 68);"))

      // Range 0..3 lies inside the token text `p-4`. The fake server's hover returns the `p-4`
      // rule whatever position is asked, so this checks the hover path rather than the position.
      val fromHover = TailwindFakeCssClass("p-4", token, TextRange(0, 3))
      assertTrue(provider.generateDoc(fromHover, null)!!.contains("padding: 1rem;"))
    }
    finally {
      LspServerManager.getInstance(project).dispose()
    }
  }
}
