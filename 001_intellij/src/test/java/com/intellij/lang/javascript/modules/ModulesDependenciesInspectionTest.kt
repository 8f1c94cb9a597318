/*
 * Tests the ES6 inspection that offers an import for an installed package whose name appears as an
 * unresolved reference. `file` writes `src/app.js`, opens the project and builds stub PSI for a
 * file holding one reference. It can wrap that reference in a `define(...)` call. The stubs point
 * at each other through lambdas, so the cycle between file, call and reference closes only after
 * all three exist. The tests put `package.json` and `node_modules` folders in place, run the
 * inspection through `InspectionEngine`, and then check the one problem and its fix, or that there
 * is no problem.
 */
package com.intellij.lang.javascript.modules

import com.intellij.codeInspection.InspectionEngine
import com.intellij.idea.PluginRegistry
import com.intellij.lang.Language
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A name that resolves to nothing in ES6 code gets an import of the installed package of that name. */
class ModulesDependenciesInspectionTest {
  @TempDir
  lateinit var dir: Path

  /** A file of [language] holding one reference to [name], inside a `define(...)` call when [inDefine]. */
  private fun file(name: String, language: Language, inDefine: Boolean = false): Pair<JSFile, JSReferenceExpression> {
    val project = PluginRegistry.projectManager.open(dir)
    // The real file on disk holds the same text as the stub, so the fix can edit a real document.
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("src/app.js").also { Files.createDirectories(it.parent) }, "$name.map()\n"))!!
    lateinit var file: JSFile
    lateinit var ref: JSReferenceExpression
    val define = psi(JSReferenceExpression::class.java, "getReferenceName" to "define")
    // The call's parent is the file and its only child is the reference, so the reference sits
    // directly inside the `define` call.
    val call = psi(JSCallExpression::class.java, "getMethodExpression" to define, "getParent" to { _: Array<Any?> -> file },
                   "getChildren" to { _: Array<Any?> -> arrayOf<PsiElement>(ref) })
    // The reference's parent and the file's children depend on `inDefine`, so the call appears in
    // the tree only for the AMD case.
    ref = psi(JSReferenceExpression::class.java, "getReferenceName" to name, "getLanguage" to language, "getProject" to project,
              "getParent" to { _: Array<Any?> -> if (inDefine) call else file }, "getContainingFile" to { _: Array<Any?> -> file },
              "getChildren" to arrayOf<PsiElement>())
    file = psi(JSFile::class.java, "getVirtualFile" to vf, "getProject" to project, "getLanguage" to language, "getName" to "app.js",
               "getText" to "$name.map()\n", "getChildren" to { _: Array<Any?> -> arrayOf<PsiElement>(if (inDefine) call else ref) })
    return file to ref
  }

  @Test
  fun `a missing ES6 import of an installed package is reported with the fix that adds it`() {
    // A `package.json` at the root and a `node_modules/lodash` folder are what make "lodash" count
    // as an installed package. The "react" folder adds a second package the reference does not
    // name.
    Files.writeString(dir.resolve("package.json"), "{}")
    Files.createDirectories(dir.resolve("node_modules/lodash"))
    Files.createDirectories(dir.resolve("node_modules/react"))
    val (file, ref) = file("lodash", ECMA6LanguageDialect.getInstance())
    // Exactly one problem is expected, and it must be reported on the reference itself.
    val problem = InspectionEngine.inspect(ES6ModulesDependenciesInspection(), file).single()
    assertEquals(ref, problem.psiElement)
    assertEquals("Missing ES6 module import", problem.descriptionTemplate)
    val fix = problem.fixes.single()
    assertEquals("Insert 'import lodash from \"lodash\";'", fix.getName())
    fix.applyFix(file.project, problem)
    // Applying the fix puts the default import on a line of its own above the existing code.
    assertEquals("import lodash from \"lodash\";\nlodash.map()\n", PsiDocumentManager.getInstance(file.project).getDocument(file).text)
  }

  @Test
  fun `no import is offered outside ES6, inside an AMD definition or without the package`() {
    Files.writeString(dir.resolve("package.json"), "{}")
    Files.createDirectories(dir.resolve("node_modules/lodash"))
    // Plain JavaScript is not ES6, so nothing is reported even though the package is installed.
    assertEquals(0, InspectionEngine.inspect(ES6ModulesDependenciesInspection(), file("lodash", JavascriptLanguage.INSTANCE).first).size)
    // A reference inside `define(...)` is left alone, because that is an AMD module.
    assertEquals(0, InspectionEngine.inspect(ES6ModulesDependenciesInspection(), file("lodash", ECMA6LanguageDialect.getInstance(), inDefine = true).first).size)
    // No `node_modules/moment` folder exists, so "moment" gets no import.
    assertEquals(0, InspectionEngine.inspect(ES6ModulesDependenciesInspection(), file("moment", ECMA6LanguageDialect.getInstance()).first).size)
  }
}
