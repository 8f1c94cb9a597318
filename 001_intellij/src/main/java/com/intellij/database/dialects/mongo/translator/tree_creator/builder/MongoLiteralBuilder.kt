package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.DatabaseBundle
import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator.Companion.createTranslationException
import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator.Companion.createTranslationPSIStructureException
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.IMongoLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoBooleanLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoInfinityLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoIntegerLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoNanLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoNullLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoRealLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoStringLiteral
import com.intellij.database.types.DasTypeCategory
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlLiteralExpression

/**
 * Builder for [IMongoLiteral].
 */
class MongoLiteralBuilder(val o: SqlLiteralExpression, val root: SqlElement) : IMongoLiteralBuilder {
  /**
   * Both fields stay null until their setters are called; build() checks them then, not the
   * setters.
   */
  private var text: String? = null
  private var category: DasTypeCategory? = null

  /**
   * Creates an instance of [IMongoLiteral]. It fails in a case when some fields are not set.
   *
   * @return an instance of [IMongoLiteral].
   *
   * @throws [TranslationException] when
   * - can not identify the literal
   * - the given category is not supported
   * @throws [TranslationPSIStructureException] when
   * - the text of the literal is not set
   * - the category is boolean, but the constant is not true or false
   */
  override fun build(): IMongoLiteral {
    // A missing text is a broken PSI structure rather than a bad literal, so it gets the structure
    // exception.
    val text = this.text ?: throw createTranslationPSIStructureException(o, root)
    // Keyword matching is case-insensitive: "true", "True" and "TRUE" all match the same branch.
    val uppercaseText = text.uppercase()

    return when {
      // Integer text that does not fit a Long falls through to the later branches; with category
      // INTEGER that ends in the final else and is reported as an incorrect literal.
      category == DasTypeCategory.INTEGER && text.toLongOrNull() != null -> MongoIntegerLiteral(text.toLong(), o.text)
      category == DasTypeCategory.BOOLEAN -> when (uppercaseText) {
        "TRUE", "FALSE" -> MongoBooleanLiteral(uppercaseText == "TRUE", o.text)
        else -> throw createTranslationPSIStructureException(o, root)
      }
      // Only the string literal is built from the builder text instead of o.text, so whatever text
      // was set is kept as given.
      category == DasTypeCategory.STRING -> MongoStringLiteral(text)
      // An UNKNOWN category covers NULL, INFINITY and NAN by keyword, then any text parseable as a
      // Double, for example "1.5e3" becomes 1500.0; anything else is an incorrect literal.
      category == DasTypeCategory.UNKNOWN -> when (uppercaseText) {
        "NULL" -> MongoNullLiteral(o.text)
        "INFINITY" -> MongoInfinityLiteral(o.text)
        "NAN" -> MongoNanLiteral(o.text)
        else -> text.toDoubleOrNull()?.let { MongoRealLiteral(it, o.text) } ?: throw createTranslationException(
          DatabaseBundle.message("MongoTranslator.errors.incorrect.literal.0", text), o, root)
      }
      else -> throw createTranslationException(DatabaseBundle.message("MongoTranslator.errors.incorrect.literal.0", text), o, root)
    }
  }

  /**
   * Sets the [text] of the literal into the builder.
   *
   * @param v the text of the literal.
   * @return the [IMongoLiteralBuilder] instance with the set [text]
   */
  override fun text(v: String): MongoLiteralBuilder = this.also { text = v }

  /**
   * Sets the [category] of the literal into the builder.
   *
   * @param v the literal category.
   * @return the [IMongoLiteralBuilder] instance with the set [category]
   */
  override fun category(v: DasTypeCategory): MongoLiteralBuilder = this.also { category = v }
}
