/*
 * Checks where strict null checks come from. For each of four folders, the test writes a
 * tsconfig.json and a TypeScript file, then substitutes a string type whose source is that file.
 * The substitution stores the null-check setting in the context's user data. The expected map
 * encodes the rule that "strict" turns null checks on unless "strictNullChecks" is set explicitly.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.psi.types.JSTypeSource.SourceLanguage
import com.intellij.lang.javascript.psi.types.primitives.JSStringType
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A type's substitution for a comparison takes strict null checks from the tsconfig.json of the type's source, as tsc reads it. */
class JSTypeSubstitutionNullChecksTest {
  @Test
  fun `strict null checks come from the source's tsconfig, strict implying them unless set`(@TempDir dir: Path) {
    val configs = mapOf(
      "strict" to """{"compilerOptions": {"strict": true}}""",
      "strictWithout" to """{"compilerOptions": {"strict": true, "strictNullChecks": false}}""",
      "only" to """{"compilerOptions": {"strictNullChecks": true}}""",
      "none" to """{"compilerOptions": {}}""")
    for ((folder, config) in configs) {
      // Each folder holds its own tsconfig.json, so each a.ts has only the config beside it.
      Files.writeString(Files.createDirectories(dir.resolve(folder)).resolve("tsconfig.json"), config)
      Files.writeString(dir.resolve(folder).resolve("a.ts"), "let a: string = null;")
    }
    val project = PluginRegistry.projectManager.open(dir)

    val nullChecks = configs.keys.associateWith { folder ->
      val file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("$folder/a.ts").toString())!!
      // The PSI file lookup runs inside a read action.
      val psiFile = ReadAction.compute<_, Throwable> { PsiManager.getInstance(project).findFile(file)!! }
      // The context has no element; the cast picks the constructor overload that takes a PSI
      // element.
      val context = JSTypeSubstitutionContextImpl(null as com.intellij.psi.PsiElement?)
      // The substitution result is discarded. Only its side effect, the NULL_CHECKS value put into
      // the context, is read.
      JSStringType(JSTypeSource(psiFile, psiFile, SourceLanguage.TS, false, false)).substitute(context)
      context.getUserData(JSTypeComparingContextService.NULL_CHECKS)
    }
    // "none" maps to false, because an empty compilerOptions turns nothing on.
    assertEquals(mapOf("strict" to true, "strictWithout" to false, "only" to true, "none" to false), nullChecks)
  }
}
