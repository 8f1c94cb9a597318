/*
 * Turns a child checker that pairs foreign keys with constraint-column query rows into one that
 * compares them by name. The name comparison itself is delegated to ConstraintColumnNameMatcher,
 * and the refined checker is returned for the caller to search with.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseForeignKey
import com.intellij.database.model.ElementChecker
import com.intellij.database.model.byName

internal object ConstraintColumnSearcher : (ElementChecker<MysqlBaseForeignKey, MysqlBaseIntroQueries.ConstraintColumn>) -> ElementChecker<MysqlBaseForeignKey, MysqlBaseIntroQueries.ConstraintColumn> {
  override fun invoke(searchChild: ElementChecker<MysqlBaseForeignKey, MysqlBaseIntroQueries.ConstraintColumn>): ElementChecker<MysqlBaseForeignKey, MysqlBaseIntroQueries.ConstraintColumn> {
    return searchChild.byName(ConstraintColumnNameMatcher)
  }
}
