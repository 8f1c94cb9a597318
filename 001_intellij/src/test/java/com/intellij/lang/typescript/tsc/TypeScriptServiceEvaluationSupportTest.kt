package com.intellij.lang.typescript.tsc

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * "Use types from server": the service asks the server for an element's type (`ideGetElementType`) and converts the
 * compiler's type it sends into a JavaScript type. The `typescript` package's server does not answer that command, so the
 * test plays the server: a Node.js script in the project's `typescript` package answers it with a union of the compiler's
 * types, as the service's own server plug-in does, and every other command with an empty success.
 */
class TypeScriptServiceEvaluationSupportTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the compiler's union of a string and a number literal that the server sends becomes a JavaScript union type`() {
    val node = playTypeScriptServer(dir)
    val text = "const value = pick();\n"
    Files.writeString(dir.resolve("a.ts"), text)
    val project = PluginRegistry.projectManager.open(dir)
    // The played server only runs if the project uses this Node.js.
    NodeJsInterpreterManager.getInstance(project).interpreterRef = NodeJsInterpreterRef.create(node)
    val file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.ts").toString())!!
    // This service starts the node process, so finally terminates it.
    val service = TypeScriptService.getForFile(project, file) as TypeScriptServerServiceImpl
    try {
      // Finding the PSI file needs read access.
      val psiFile = ReadAction.compute<_, Throwable> { PsiManager.getInstance(project).findFile(file)!! }
      // The element answers only the listed methods. The range 6 to 11 is "value" in the text.
      val value = psi(PsiElement::class.java, "getTextRange" to TextRange(6, 11), "getContainingFile" to psiFile, "getProject" to project,
                      "isValid" to true)
      val type = service.typeEvaluationSupport.getElementType(value, file, file)!!
      // The union keeps the string member and the literal 42, in the order the server sent them.
      assertEquals("string | 42", type.getTypeText(JSType.TypeTextFormat.PRESENTABLE))
    }
    finally {
      service.terminateStartedProcess(false, true)
    }
  }
}
