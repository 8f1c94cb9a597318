package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.query.QueryStats
import com.intellij.openapi.diagnostic.Logger

/** What an introspector's queries share: the log, the parameters the queries are composed with, the query statistics. */
abstract class BaseIntroQueries {
  /**
   * javaClass is the runtime class, so the log is named after the concrete subclass.
   */
  protected val log: Logger = Logger.getInstance(javaClass)

  /** Values the queries depend on, such as the server version flags. */
  protected val parametersMap: MutableMap<String, Any> = LinkedHashMap()

  /** Counts the queries while attached to a database. */
  protected var statistics: QueryStats? = null

  /**
   * Open so a subclass can report elsewhere; info level by default.
   */
  open fun logMessage(message: String) {
    log.info(message)
  }
}
