/*
 * Turns a child checker that pairs constraint elements with constraint query rows into one that
 * compares them by name. The comparison is delegated to ConstraintNameMatcher, and the refined
 * checker is returned to the caller.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseConstraint
import com.intellij.database.model.ElementChecker
import com.intellij.database.model.byName

internal object ConstraintSearcher : (ElementChecker<MysqlBaseConstraint, MysqlBaseIntroQueries.Constraint>) -> ElementChecker<MysqlBaseConstraint, MysqlBaseIntroQueries.Constraint> {
  override fun invoke(searchChild: ElementChecker<MysqlBaseConstraint, MysqlBaseIntroQueries.Constraint>): ElementChecker<MysqlBaseConstraint, MysqlBaseIntroQueries.Constraint> {
    return searchChild.byName(ConstraintNameMatcher)
  }
}
