/*
 * Builds the CREATE TRIGGER script for a MysqlBaseTrigger model element. produceCreate writes a
 * header (create, the mariaOrReplace part, the definer, trigger, the mariaIfNotExists part and the
 * qualified name). It then writes an indented block with the timing from appendTurn, the event,
 * the table, "for each row" and the body.
 */
package com.intellij.database.dialects.mysqlbase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateTrigger
import com.intellij.database.dialects.base.generator.producers.sourceOr
import com.intellij.database.dialects.mysqlbase.generator.definer
import com.intellij.database.dialects.mysqlbase.generator.mariaIfNotExists
import com.intellij.database.dialects.mysqlbase.generator.mariaOrReplace
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseTrigger
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.openapi.util.text.StringUtil

class MysqlBaseCreateTrigger(context: ScriptingContext, element: MysqlBaseTrigger) : CreateTrigger<MysqlBaseTrigger>(context, element) {
  /**
   * Trigger comments are reported as unsupported, so no comment clause is produced here.
   */
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceCreate() {
    newCoding {
      withNewLines {
        +"create" + mariaOrReplace() + definer(element.definer) + "trigger" + mariaIfNotExists(true) + fqName()
        withNewLines {
          // When the trigger has no table, orError receives null instead of a scoped table name.
          indenting {
            // the first event is used; SELECT when none is set
            val event = StringUtil.toLowerCase((element.events.firstOrNull() ?: TrigEvent.SELECT).name)
            +{ appendTurn() } + event
            +"on" + orError(element.table?.let { currentScopeName(it) })
            +"for each row"
            +{
              // body wrapped in begin ... end when no stored source is available
              sourceOr(element) {
                +"begin"
                +{ source(it) }
                +"end"
              }
            }
          }
        }
      }
    }
  }

  /**
   * BEFORE_ROW yields "before" and AFTER_ROW yields "after". Any other turn takes the error
   * branch, which names that turn.
   */
  fun ScriptingContext.NewCodingAdapter.appendTurn(): ScriptingContext.NewCodingAdapter =
    when (element.turn) {
      TrigTurn.BEFORE_ROW -> this + "before"
      TrigTurn.AFTER_ROW -> this + "after"
      else -> this + { error("${element.turn} is not supported") }
    }
}
