/*
 * Checks what the registered CSS element descriptor provider reports for Tailwind: which at-rules
 * skip the unknown at-rule check, and which CSS functions it describes and in which contexts. The
 * fake PSI classes provide only the name or parent the provider reads. A second test checks that
 * the CSS problem-file filter accepts a stylesheet and rejects a script.
 */
package com.intellij.tailwind

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.util.Condition
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.css.CssAtRule
import com.intellij.psi.css.CssElementDescriptorProvider
import com.intellij.psi.css.CssMedia
import com.intellij.psi.css.impl.CssProblemFileHighlightFilter
import com.intellij.psi.impl.FakePsiElement
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** What the CSS support is told about Tailwind's at-rules and functions, and which files it shows problems of. */
class TailwindElementDescriptorProviderTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Gives the provider just an at-rule name, with no parent.
   */
  private class AtRule(private val atName: String) : FakePsiElement(), CssAtRule {
    override fun getParent(): PsiElement? = null
    override fun getName(): String = atName
  }

  /**
   * A plain element whose only meaningful property is its parent, so a test can place it inside a
   * media query or at the top level.
   */
  private class Element(private val parent: PsiElement?) : FakePsiElement() {
    override fun getParent(): PsiElement? = parent
  }

  private class Media : FakePsiElement(), CssMedia {
    override fun getParent(): PsiElement? = null
  }

  @Test
  fun `Tailwind's at-rules pass the unknown at-rule check, theme() is known anywhere and screen() in a media query`() {
    val provider = PluginRegistry.extensions<CssElementDescriptorProvider>(CssElementDescriptorProvider.EP_NAME).single()
    // A null context is accepted as the provider's context.
    assertTrue(provider.isMyContext(null))
    // The results line up with the names: the three Tailwind at-rules are skipped, and `@media` is
    // still checked.
    assertEquals(listOf(true, true, true, false), listOf("@tailwind", "@apply", "@screen", "@media").map { provider.skipUnknownAtRuleCheck(AtRule(it)) })

    val theme = provider.findFunctionDescriptors("theme", null).single()
    // `theme()` is found even with a null context, with 1 as minimum and -1 as maximum occurrence
    // of its value.
    assertEquals(listOf(1, -1), listOf(theme.valueDescriptor.minOccur, theme.valueDescriptor.maxOccur))
    // `screen()` is described when the element's parent is a media query, and takes exactly one
    // value.
    val screen = provider.findFunctionDescriptors("screen", Element(Media())).single()
    assertEquals(listOf("screen", "1", "1"), listOf(screen.name, "${screen.valueDescriptor.minOccur}", "${screen.valueDescriptor.maxOccur}"))
    // Without a media query parent, `screen()` gets no descriptor.
    assertTrue(provider.findFunctionDescriptors("screen", Element(null)).isEmpty())
    assertTrue(provider.findFunctionDescriptors("spacing", null).isEmpty())
  }

  @Test
  fun `problems are shown for stylesheets only`() {
    // Several problem-file filters are registered; this picks the single CSS one.
    val filter = PluginRegistry.extensions<Condition<VirtualFile>>("com.intellij.problemFileHighlightFilter").filterIsInstance<CssProblemFileHighlightFilter>().single()
    val lfs = LocalFileSystem.getInstance()
    val css = lfs.findFileByNioFile(Files.writeString(dir.resolve("a.css"), "a {}"))!!
    val js = lfs.findFileByNioFile(Files.writeString(dir.resolve("a.js"), ""))!!
    // The filter decides by the file, here `.css` against `.js`; the empty script shows that
    // content is not needed.
    assertTrue(filter.value(css))
    assertFalse(filter.value(js))
  }
}
