package com.intellij.database.introspection

/**
 * Where an affected object lives: directly under the root, in a database, or in a schema.
 */
enum class BelongingAreaKind(val order: Int) {
  /**
   * The order runs from the outermost area to the innermost.
   */
  A_ROOT(1),
  A_DATABASE(2),
  A_SCHEMA(3),
}
