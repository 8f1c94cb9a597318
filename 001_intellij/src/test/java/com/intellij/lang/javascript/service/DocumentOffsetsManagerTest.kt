package com.intellij.lang.javascript.service

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Offsets of a language service, which reads a file with its own line separators, against the editor's document. */
class DocumentOffsetsManagerTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a file with CRLF separators maps offsets line by line, one with LF keeps them`() {
    // The document drops each \r, so every earlier line moves later file offsets down by one.
    Files.writeString(dir.resolve("crlf.js"), "let a\r\nlet b\r\n")
    Files.writeString(dir.resolve("lf.js"), "let a\nlet b\n")
    val project = PluginRegistry.projectManager.open(dir)
    val manager = project.getService(DocumentOffsetsManager::class.java)
    fun document(name: String) = PsiDocumentManager.getInstance(project)
      .getDocument(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(name))!!)!!)

    val crlf = document("crlf.js")
    // "b" of the second line: 11 in the file, 10 in the document; the \n of a \r\n is the separator's start.
    assertEquals(listOf(10, 5, 5), listOf(11, 5, 6).map { manager.getConvertedOffset(crlf, it) })
    // The reverse mapping adds the dropped \r back.
    assertEquals(11, manager.getOriginalOffset(crlf, 10))
    // Without \r the offsets are the same on both sides.
    assertEquals(10, manager.getConvertedOffset(document("lf.js"), 10))
  }
}
