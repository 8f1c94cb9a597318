/*
 * Turns a child checker that pairs trigger elements with trigger query rows into one that compares
 * them by name. The comparison is delegated to TriggerNameMatcher, and the refined checker is
 * returned to the caller.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseTrigger
import com.intellij.database.model.ElementChecker
import com.intellij.database.model.byName

internal object TriggerSearcher : (ElementChecker<MysqlBaseTrigger, MysqlBaseIntroQueries.Trigger>) -> ElementChecker<MysqlBaseTrigger, MysqlBaseIntroQueries.Trigger> {
  override fun invoke(searchChild: ElementChecker<MysqlBaseTrigger, MysqlBaseIntroQueries.Trigger>): ElementChecker<MysqlBaseTrigger, MysqlBaseIntroQueries.Trigger> {
    return searchChild.byName(TriggerNameMatcher)
  }
}
