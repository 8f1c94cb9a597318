/*
 * Refines a child checker that pairs index elements with index-column query rows in two steps. It
 * first applies a name comparison through IndexNameMatcher, then joins IndexColumnMatcher onto
 * that with and.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseIndex
import com.intellij.database.model.ElementChecker
import com.intellij.database.model.byName

internal object IndexSearcher : (ElementChecker<MysqlBaseIndex, MysqlBaseIntroQueries.IndexColumn>) -> ElementChecker<MysqlBaseIndex, MysqlBaseIntroQueries.IndexColumn> {
  override fun invoke(searchChild: ElementChecker<MysqlBaseIndex, MysqlBaseIntroQueries.IndexColumn>): ElementChecker<MysqlBaseIndex, MysqlBaseIntroQueries.IndexColumn> {
    return searchChild.byName(IndexNameMatcher)
      .and(IndexColumnMatcher)
  }
}
