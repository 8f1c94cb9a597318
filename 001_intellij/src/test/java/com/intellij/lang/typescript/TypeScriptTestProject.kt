/*
 * Creates a TypeScript test project on disk and opens it. A node_modules/typescript link to the
 * test's package, a.ts and tsconfig.json are written first. The Node.js interpreter found on PATH
 * is then set on the opened project. Last, the file, its PSI and its TypeScript service are looked
 * up, with the service cast to the server implementation.
 */
package com.intellij.lang.typescript

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path

/** A project in [dir] with the test's `typescript` package installed, its interpreter set, and `a.ts` of [text]: its file and its service. */
data class TypeScriptTestProject(val project: Project, val file: VirtualFile, val psiFile: PsiFile, val service: TypeScriptServerServiceImpl) {
  companion object {
    fun open(dir: Path, text: String, tsconfig: String = "{}"): TypeScriptTestProject {
      // The package path comes from the typescript.test.package system property, with a fixed
      // default when the property is unset.
      val typescript = System.getProperty("typescript.test.package", "/tmp/devtools-test-ts/node_modules/typescript")
      // The first PATH entry that holds a regular file named node is used; if none does, first
      // throws NoSuchElementException.
      val node = System.getenv("PATH").split(java.io.File.pathSeparator).map { Path.of(it, "node") }.first { Files.isRegularFile(it) }
      Files.createDirectories(dir.resolve("node_modules"))
      // createSymbolicLink throws FileAlreadyExistsException if the link exists, so each call
      // needs a fresh dir, such as the tests' own TempDir.
      Files.createSymbolicLink(dir.resolve("node_modules/typescript"), Path.of(typescript))
      Files.writeString(dir.resolve("a.ts"), text)
      Files.writeString(dir.resolve("tsconfig.json"), tsconfig)
      val project = PluginRegistry.projectManager.open(dir)
      // The interpreter is set on the opened project before its TypeScript service is looked up
      // below.
      NodeJsInterpreterManager.getInstance(project).interpreterRef = NodeJsInterpreterRef.create(node.toString())
      val file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.ts").toString())!!
      // The PSI lookup runs inside a read action, and the !! throws if a.ts has no PSI file.
      val psiFile = ReadAction.compute<_, Throwable> { PsiManager.getInstance(project).findFile(file)!! }
      return TypeScriptTestProject(project, file, psiFile, TypeScriptService.getForFile(project, file) as TypeScriptServerServiceImpl)
    }
  }
}
