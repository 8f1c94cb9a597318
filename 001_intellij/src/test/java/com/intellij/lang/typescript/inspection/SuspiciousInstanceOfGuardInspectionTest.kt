/*
 * Runs the inspection registered under SuspiciousInstanceOfGuardInspection.SHORT_NAME on a file
 * whose only child is the guard pet instanceof Dog. The guard is built with psi, and the test
 * compares the problems' description texts. Each case changes only the type that pet resolves to.
 * The verdict therefore depends on how that type relates to the static type that Dog resolves to.
 */
package com.intellij.lang.typescript.inspection

import com.intellij.codeInspection.InspectionEngine
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSTypeOwner
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.psi.PsiElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

/** `x instanceof C` in TypeScript: reported where x's declared type already is C, or can never be one. */
class SuspiciousInstanceOfGuardInspectionTest {
  @TempDir
  lateinit var dir: Path

  /** The problems in a file holding `pet instanceof Dog`, pet declared as [petType]; the first problem's element is `instanceof`. */
  private fun inspect(petType: JSType): Pair<List<String>, PsiElement?> {
    val project = PluginRegistry.projectManager.open(dir)
    // The next sibling of pet; the first problem must be anchored on this very element.
    val keyword = psi(PsiElement::class.java)
    val pet = psi(JSReferenceExpression::class.java, "getReferenceName" to "pet", "getNextSibling" to keyword,
                  "resolve" to psi(JSTypeOwner::class.java, "getJSType" to petType))
    // Dog resolves to a static type named Dog, and pet's type is judged against it.
    val dogClass = JSTypeImpl("Dog", JSTypeSource.EMPTY, JSTypeContext.STATIC, false, false)
    val dog = psi(JSReferenceExpression::class.java, "getReferenceName" to "Dog", "resolve" to psi(JSTypeOwner::class.java, "getJSType" to dogClass))
    val guard = psi(JSBinaryExpression::class.java, "getOperationSign" to JSTokenTypes.INSTANCEOF_KEYWORD, "getLOperand" to pet, "getROperand" to dog,
                    "getProject" to project)
    val file = psi(JSFile::class.java, "getLanguage" to TypeScriptLanguageDialect.getInstance(), "getChildren" to arrayOf<PsiElement>(guard),
                   "getProject" to project)
    // Created from its plugin registration, so the test also requires exactly one localInspection
    // entry with that shortName.
    val inspection = PluginRegistry.entries("com.intellij.localInspection")
      .single { it.attributes["shortName"] == SuspiciousInstanceOfGuardInspection.SHORT_NAME }
      .let { PluginRegistry.instantiate(it.attributes.getValue("implementationClass")) as LocalInspectionTool }
    val problems = InspectionEngine.inspect(inspection, file)
    // The anchor check inside also runs only when there is at least one problem.
    return problems.map { it.descriptionTemplate } to problems.firstOrNull()?.psiElement?.also { assertSame(keyword, it) }
  }

  @Test
  fun `a guard that is always true or never true is reported at instanceof, a narrowing one is not`() {
    fun named(name: String) = JSTypeImpl(name, JSTypeSource.EMPTY)
    // pet is declared as Dog, so the guard always holds.
    assertEquals(listOf("'pet' is always an instance of 'Dog'"), inspect(named("Dog")).first)
    // A Car is never a Dog, so the guard can never hold.
    assertEquals(listOf("'pet' can never be an instance of 'Dog'"), inspect(named("Car")).first)
    // A Car or Dog union may be either, so the guard narrows the type and nothing is reported.
    assertEquals(emptyList<String>(), inspect(JSCompositeTypeImpl(JSTypeSource.EMPTY, listOf(named("Car"), named("Dog")))).first)
    // A pet of type any is not reported either.
    assertEquals(emptyList<String>(), inspect(JSAnyType.get(JSTypeSource.EMPTY)).first)
  }
}
