/*
 * Tests the JavaScript parsing layer. Each dialect gets its own parser class, and the plain
 * JavaScript parser reads a file statement by statement. The Flow parser turns a parenthesized
 * expression with a colon into a type cast. Composite element types create their node classes, and
 * the token sets group element types by kind. `builder` opens a project and makes a `PsiBuilder`
 * with a lexer set up by the dialect's option holder. `types` lists a node's child types by name.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.ASTNode
import com.intellij.lang.PsiBuilderFactory
import com.intellij.lang.ecmascript6.ES6StubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import com.intellij.lang.javascript.JSFlexAdapter
import com.intellij.lang.javascript.JSLanguageUtil
import com.intellij.lang.javascript.JSStubElementTypes
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect
import com.intellij.lang.javascript.dialects.FlowJSLanguageDialect
import com.intellij.lang.javascript.ecmascript6.parsing.TypeScriptParser
import com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXExpressionParser
import com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXParser
import com.intellij.lang.javascript.flow.FlowJSElementTypes
import com.intellij.lang.javascript.psi.impl.JSArgumentListImpl
import com.intellij.lang.javascript.psi.impl.JSBlockStatementImpl
import com.intellij.lang.typescript.TypeScriptStubElementTypes
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.idea.PluginRegistry
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The dialects' parsers, the element types' nodes and the token sets that group them. */
class JSParsingTest {
  @TempDir
  lateinit var dir: Path

  /**
   * A project is opened on each call, because creating the builder needs one.
   */
  private fun builder(language: JSLanguageDialect, text: String) =
    PsiBuilderFactory.getInstance().createBuilder(PluginRegistry.projectManager.open(dir), null, JSFlexAdapter(language.optionHolder), language, text)

  /**
   * Compares element types by their string names, which is what the assertions below are written
   * in.
   */
  private fun ASTNode.types(): List<String> = getChildren().map { it.getElementType().toString() }

  @Test
  fun `each dialect gets its parser, which parses a file statement by statement`() {
    // TypeScript gets `TypeScriptParser`, and ECMAScript 6 gets the JSX-capable parser.
    assertInstanceOf(TypeScriptParser::class.java, JSLanguageUtil.createJSParser(JavaScriptSupportLoader.TYPESCRIPT, builder(JavaScriptSupportLoader.TYPESCRIPT, "")))
    assertInstanceOf(JSXParser::class.java, JSLanguageUtil.createJSParser(ECMA6LanguageDialect.getInstance(), builder(ECMA6LanguageDialect.getInstance(), "")))
    val builder = builder(JavascriptLanguage.INSTANCE, "a = 1; if (b) { c(); }\nd()")
    val parser = JSLanguageUtil.createJSParser(JavascriptLanguage.INSTANCE, builder)
    // The exact class is compared here, not an instance check, so a subclass would fail.
    assertEquals(JavaScriptParser::class.java, parser.javaClass)
    parser.parseJS(JSStubElementTypes.VAR_STATEMENT)
    // Whitespace nodes are filtered out, so only the three top-level statements are compared.
    assertEquals(listOf("EXPRESSION_STATEMENT", "EXPRESSION_STATEMENT", "EXPRESSION_STATEMENT"), builder.getTreeBuilt().types().filter { it != "WHITE_SPACE" })
  }

  @Test
  fun `a parenthesized expression with a colon is a Flow type cast`() {
    fun parse(text: String): String {
      val builder = builder(FlowJSLanguageDialect.getInstance(), text)
      val parser = JSXParser(FlowJSLanguageDialect.getInstance(), builder)
      // Wrapping the parse in a root marker gives the built tree one root whose single child is
      // the parsed expression.
      val root = builder.mark()
      (parser.expressionParser as JSXExpressionParser<*>).parseParenthesizedExpression()
      root.done(JSStubElementTypes.VAR_STATEMENT)
      return builder.getTreeBuilt().getChildren().single().let { it.getElementType().toString() + ":" + it.getText() }
    }
    // A colon inside the parentheses gives a TYPE_CAST node that covers the parentheses too.
    assertEquals("TYPE_CAST:(x: number)", parse("(x: number)"))
    // Without a colon the same input gives an ordinary PARENTHESIZED_EXPRESSION.
    assertEquals("PARENTHESIZED_EXPRESSION:(x + 1)", parse("(x + 1)"))
  }

  @Test
  fun `composite types make their nodes, and the token sets group the types by kind`() {
    // ARGUMENT_LIST is cast to `ICompositeElementType` to reach its node factory.
    assertInstanceOf(JSArgumentListImpl::class.java, (JSElementTypes.ARGUMENT_LIST as com.intellij.psi.tree.ICompositeElementType).createCompositeNode())
    // The eager block type creates its node through a member of its own type, with no cast needed.
    assertInstanceOf(JSBlockStatementImpl::class.java, JSElementTypes.BLOCK_STATEMENT_EAGER.createCompositeNode())
    assertTrue(JSElementTypes.CALL_EXPRESSION in JSElementTypes.EXPRESSIONS)
    assertTrue(JSElementTypes.FUNCTION_EXPRESSION in JSElementTypes.EXPRESSIONS)
    // CLASSES mixes ES6 class expressions and TypeScript interfaces in one set.
    assertTrue(ES6StubElementTypes.CLASS_EXPRESSION in JSExtendedLanguagesTokenSetProvider.CLASSES)
    assertTrue(JSStubElementTypes.TYPESCRIPT_INTERFACE in JSExtendedLanguagesTokenSetProvider.CLASSES)
    assertTrue(TypeScriptStubElementTypes.TYPESCRIPT_FIELD in JSExtendedLanguagesTokenSetProvider.VARIABLES)
    assertTrue(JSStubElementTypes.DESTRUCTURING_PARAMETER in JSExtendedLanguagesTokenSetProvider.PARAMETERS)
    assertTrue(JSElementTypes.BLOCK_STATEMENT_EAGER in JSExtendedLanguagesTokenSetProvider.STATEMENTS)
    assertTrue(JSElementTypes.ARGUMENT_LIST in JSExtendedLanguagesTokenSetProvider.ARGUMENT_LISTS)
    // Token sets do not overlap here: a call expression is an expression, not a statement.
    assertFalse(JSElementTypes.CALL_EXPRESSION in JSExtendedLanguagesTokenSetProvider.STATEMENTS)
    // ARGUMENT_LIST comes back unchanged from `toModuleContentType`.
    assertEquals(JSElementTypes.ARGUMENT_LIST, JSElementTypes.toModuleContentType(JSElementTypes.ARGUMENT_LIST))
  }
}
