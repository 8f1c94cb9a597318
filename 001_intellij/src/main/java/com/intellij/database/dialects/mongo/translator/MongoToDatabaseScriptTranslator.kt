package com.intellij.database.dialects.mongo.translator

import com.intellij.database.DatabaseBundle
import com.intellij.sql.psi.SqlElement

/** A SQL element that cannot be translated to MongoDB, with the statement it is part of. */
open class TranslationException(message: String, val element: SqlElement, val root: SqlElement) : Exception(message)

/** The SQL tree is not shaped as the translator expects. */
class TranslationPSIStructureException(element: SqlElement, root: SqlElement) :
  TranslationException(DatabaseBundle.message("MongoTranslator.errors.unexpected.structure.0", element.text), element, root)

/** Translates SQL to MongoDB scripts; the errors its tree builders raise. */
class MongoToDatabaseScriptTranslator {
  /**
   * These only build the exception; the caller has to throw it.
   */
  companion object {
    fun createTranslationException(message: String, element: SqlElement, root: SqlElement): TranslationException =
      TranslationException(message, element, root)

    /**
     * The message comes from the bundle, with the element's SQL text as its only argument.
     */
    fun createTranslationPSIStructureException(element: SqlElement, root: SqlElement): TranslationPSIStructureException =
      TranslationPSIStructureException(element, root)
  }
}
