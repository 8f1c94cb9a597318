/*
 * Checks how MongoLiteralBuilder turns a parsed SQL literal, a text and a type category into a
 * Mongo literal node, and which inputs make it throw. Each case parses a PostgreSQL-dialect
 * literal in a project opened in the temp dir. It hands that literal to the builder, sets the text
 * and category, and builds.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.dialects.mongo.translator.TranslationException
import com.intellij.database.dialects.mongo.translator.TranslationPSIStructureException
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoBooleanLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoIntegerLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoNullLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoRealLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoStringLiteral
import com.intellij.database.types.DasTypeCategory
import com.intellij.idea.PluginRegistry
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class MongoLiteralBuilderTest {
  @TempDir
  lateinit var dir: Path

  /** The literal as the SQL parser makes it. */
  private fun literal(text: String): SqlLiteralExpression =
    SqlPsiElementFactory.createExpressionFromText(text, PostgresqlDialect.INSTANCE, PluginRegistry.projectManager.open(dir), null) as SqlLiteralExpression

  /**
   * text is what the builder converts, while literal is the SQL source that gets parsed. literal
   * defaults to text, so the string cases pass the quoted form separately.
   */
  private fun build(text: String, category: DasTypeCategory, literal: String = text) =
    literal(literal).let { MongoLiteralBuilder(it, it).text(text).category(category).build() }

  @Test
  fun `literals are converted by category`() {
    // An INTEGER 42 comes back as the Long 42L.
    assertEquals(42L, assertInstanceOf(MongoIntegerLiteral::class.java, build("42", DasTypeCategory.INTEGER)).value)
    // True with a capital letter is accepted as a boolean.
    assertEquals(true, assertInstanceOf(MongoBooleanLiteral::class.java, build("True", DasTypeCategory.BOOLEAN)).value)
    assertEquals("abc", assertInstanceOf(MongoStringLiteral::class.java, build("abc", DasTypeCategory.STRING, "'abc'")).value)
    assertInstanceOf(MongoNullLiteral::class.java, build("null", DasTypeCategory.UNKNOWN))
    // Under UNKNOWN the result follows the text: 1.5e3 gives a real literal holding 1500.0.
    assertEquals(1500.0, assertInstanceOf(MongoRealLiteral::class.java, build("1.5e3", DasTypeCategory.UNKNOWN)).value)
  }

  @Test
  fun `bad literals and missing text are reported`() {
    // Twenty nines exceed the Long range. This is reported as a TranslationException, but not as
    // the structure subclass.
    val tooLong = assertThrows<TranslationException> { build("99999999999999999999", DasTypeCategory.INTEGER) }
    assertNotEquals(TranslationPSIStructureException::class.java, tooLong.javaClass)
    // Under UNKNOWN, abc is no number, boolean or null, so it is reported with its text.
    assertEquals("Incorrect literal: abc", assertThrows<TranslationException> { build("abc", DasTypeCategory.UNKNOWN, "'abc'") }.message)
    // The text yes with the parsed literal true under BOOLEAN throws the structure exception.
    assertThrows<TranslationPSIStructureException> { build("yes", DasTypeCategory.BOOLEAN, "true") }
    val o = literal("1")
    // A builder given no text() fails with the structure exception.
    assertThrows<TranslationPSIStructureException> { MongoLiteralBuilder(o, o).category(DasTypeCategory.INTEGER).build() }
  }
}
