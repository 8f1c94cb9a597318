/*
 * Checks the type text DefaultTypeProvider shows for a parameter element. Which type it reads, and
 * in which text format, depends on the element's language, and an ECMAScript 4 rest parameter
 * shows "..." instead. Parameters are built without a syntax tree. The test type writes the
 * requested format into its text, so each expected string shows both the type chosen and the
 * format asked for.
 */
package com.intellij.lang.javascript.psi.util

import com.intellij.lang.Language
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.FlowJSLanguageDialect
import com.intellij.lang.javascript.psi.JSParameterListElement
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The type text shown for a parameter: by its dialect, a TypeScript parameter's declared type, "..." for an ECMAScript 4 rest. */
class DefaultTypeProviderTest {
  /**
   * For example, a type named "int" asked for PRESENTABLE text gives "int (PRESENTABLE)".
   */
  private class Type(private val name: String) : JSType {
    override fun getTypeText(format: JSType.TypeTextFormat) = "$name ($format)"
  }

  /** A parameter element with no tree: only its language, type and rest mark are read. */
  private interface Leaf : PsiElement {
    /**
     * Methods that need a project, a file or a node throw, so a provider that reaches for them
     * fails the test instead of getting a value.
     */
    override fun getProject(): Project = throw UnsupportedOperationException()
    override fun getContainingFile(): PsiFile = throw UnsupportedOperationException()
    override fun getParent(): PsiElement? = null
    override fun getChildren(): Array<PsiElement> = emptyArray()
    override fun getNextSibling(): PsiElement? = null
    override fun getPrevSibling(): PsiElement? = null
    override fun getNode(): ASTNode = throw UnsupportedOperationException()
    override fun getText(): String = "p"
    override fun getTextRange(): TextRange = TextRange(0, 1)
  }

  /**
   * The rest flag defaults to false. UserDataHolderBase supplies the element's user data methods.
   */
  private class Parameter(private val language: Language, private val type: JSType?, private val rest: Boolean = false)
    : UserDataHolderBase(), JSParameterListElement, Leaf {
    override fun getLanguage(): Language = language
    override fun getType(): JSType? = type
    override fun isRest() = rest
  }

  @Test
  fun `parameter type text follows the dialect`() {
    // A TypeScript parameter whose declared type differs from its inferred type, so the result
    // shows which of the two is read.
    val typeScript = object : TypeScriptParameterImpl(), Leaf {
      override val declaredType: JSType = Type("number")
      override fun getType(): JSType = Type("inferred")
      override fun isRest() = false
      override fun getLanguage(): Language = JavaScriptSupportLoader.TYPESCRIPT
    }
    // The declared type wins: "number", in CODE format.
    assertEquals("number (CODE)", DefaultTypeProvider.INSTANCE.`fun`(typeScript))
    assertEquals("string (CODE)", DefaultTypeProvider.INSTANCE.`fun`(Parameter(FlowJSLanguageDialect.getInstance(), Type("string"))))
    // A Flow parameter with no type gives the empty string. So does a plain JavaScript parameter,
    // even when it has a type.
    assertEquals("", DefaultTypeProvider.INSTANCE.`fun`(Parameter(FlowJSLanguageDialect.getInstance(), null)))
    assertEquals("", DefaultTypeProvider.INSTANCE.`fun`(Parameter(JavascriptLanguage.INSTANCE, Type("string"))))
    // An ECMAScript 4 rest parameter gives "..." whatever its type. A non-rest one uses the
    // PRESENTABLE format rather than CODE.
    assertEquals("...", DefaultTypeProvider.INSTANCE.`fun`(Parameter(JavaScriptSupportLoader.ECMA_SCRIPT_L4, Type("Array"), rest = true)))
    assertEquals("int (PRESENTABLE)", DefaultTypeProvider.INSTANCE.`fun`(Parameter(JavaScriptSupportLoader.ECMA_SCRIPT_L4, Type("int"))))
  }
}
