package com.intellij.database.introspection

/**
 * What a script did to an object. Objects are refreshed in [refreshingOrder]: dropped ones first,
 * then altered ones, then created ones.
 */
enum class ObjectAffectionType(val code: String, val refreshingOrder: Int) {
  /**
   * code is the word used in text about the script.
   */
  WAS_DROPPED("dropped", 1),
  WAS_ALTERED("altered", 2),
  WAS_CREATED("created", 3),
}
