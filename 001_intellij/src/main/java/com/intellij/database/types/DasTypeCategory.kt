package com.intellij.database.types

/** The broad kind of a value's type, as far as a literal tells it. */
enum class DasTypeCategory {
  INTEGER,
  BOOLEAN,
  STRING,
  /**
   * UNKNOWN is used when a literal shows none of the other kinds.
   */
  UNKNOWN,
}
