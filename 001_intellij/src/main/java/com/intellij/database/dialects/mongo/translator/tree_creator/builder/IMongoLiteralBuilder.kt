package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.IMongoLiteral
import com.intellij.database.types.DasTypeCategory

/** Collects a SQL literal's text and category, then builds its [IMongoLiteral]. */
interface IMongoLiteralBuilder {
  fun build(): IMongoLiteral
  /**
   * text and category return the builder, so calls can be chained before build.
   */
  fun text(v: String): IMongoLiteralBuilder
  fun category(v: DasTypeCategory): IMongoLiteralBuilder
}
