/*
 * Defines the literal values of the MongoDB translation tree. Each kind fixes the Kotlin type of
 * its value, and each keeps its SQL spelling in text, except strings, whose text is their value.
 */
package com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive

/** A literal of the MongoDB tree: its value and the SQL text it was read from. */
interface IMongoLiteral {
  val value: Any?
  val text: String
}

class MongoIntegerLiteral(override val value: Long, override val text: String) : IMongoLiteral

class MongoRealLiteral(override val value: Double, override val text: String) : IMongoLiteral

class MongoBooleanLiteral(override val value: Boolean, override val text: String) : IMongoLiteral

class MongoStringLiteral(override val value: String) : IMongoLiteral {
  /**
   * No separate text is stored, so text always returns the value itself.
   */
  override val text: String get() = value
}

class MongoNullLiteral(override val text: String) : IMongoLiteral {
  /**
   * Value is fixed; instances differ only in the SQL text they were read from.
   */
  override val value: Any? get() = null
}

class MongoInfinityLiteral(override val text: String) : IMongoLiteral {
  /**
   * Value is fixed; only the SQL text varies between instances.
   */
  override val value: Double get() = Double.POSITIVE_INFINITY
}

class MongoNanLiteral(override val text: String) : IMongoLiteral {
  override val value: Double get() = Double.NaN
}
