/*
 * Opens a project with a real main.js and asks the registered onboarding-tips documentation
 * provider about a line comment in it. The comment becomes a documentation element only once the
 * project's properties name that file as the tips file. Even then, the checks require its
 * containing file to be a JavaScript file.
 */
package com.intellij.javascript.ift

import com.intellij.ide.util.PropertiesComponent
import com.intellij.idea.PluginRegistry
import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiFile
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The onboarding tips of a new web project's sample file, documented as the JavaScript documentation provider. */
class JavaScriptOnboardingTipsDocumentationProviderTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a tip comment in the project's sample file is documented by its text, not elsewhere`() {
    val project = PluginRegistry.projectManager.open(dir)
    // A real file, so the provider can compare its path with the property value set below.
    val main = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("main.js"), "// Press <Shift> to run\n").toString())!!
    lateinit var comment: PsiComment
    val file = psi(JSFile::class.java, "getVirtualFile" to main, "getProject" to project)
    comment = psi(PsiComment::class.java, "getText" to "// Press <Shift> to run", "getContainingFile" to file,
                  "getNode" to psi(ASTNode::class.java, "getElementType" to JSTokenTypes.END_OF_LINE_COMMENT))
    val provider = PluginRegistry.extensions<DocumentationProvider>("com.intellij.lang.documentationProvider")
      .single { it is JavaScriptOnboardingTipsDocumentationProvider }
    val editor = psi(Editor::class.java)

    // Before the property is set, the comment is not taken as a tip.
    assertNull(provider.getCustomDocumentationElement(editor, file, comment, 0))
    PropertiesComponent.getInstance(project).setValue("onboarding.tips.debug.path", main.path)
    assertSame(comment, provider.getCustomDocumentationElement(editor, file, comment, 0))
    // The comment sign is dropped and the rest is HTML-escaped inside a paragraph tag, so the
    // angle brackets around Shift become entities.
    assertEquals("<p>Press &lt;Shift&gt; to run</p>", provider.generateDoc(comment, comment))
    val other = psi(PsiFile::class.java, "getVirtualFile" to main, "getProject" to project)
    val otherComment = psi(PsiComment::class.java, "getContainingFile" to other, "getNode" to comment.node)
    // The virtual file and comment node are the same, but the file is a plain PsiFile rather than
    // a JSFile, so no documentation element is given.
    assertNull(provider.getCustomDocumentationElement(editor, other, otherComment, 0))
  }
}
