/*
 * Picks Redshift's script producers by type, and falls back to the base helper's choice for every
 * other case. Create requests are matched on the element itself, while alter requests are matched
 * on the alteration's target element. Each branch passes the scripting context on unchanged.
 */
package com.intellij.database.dialects.redshift.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.redshift.generator.producers.RsAlterExternalTableColumn
import com.intellij.database.dialects.redshift.generator.producers.RsAlterTableColumn
import com.intellij.database.dialects.redshift.generator.producers.RsCreateSharedDatabase
import com.intellij.database.dialects.redshift.model.RsExternalTableColumn
import com.intellij.database.dialects.redshift.model.RsSharedDatabase
import com.intellij.database.dialects.redshift.model.RsTableColumn
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.delta.ElementAlteration

/** The Redshift producers: databases made from datashares, and the columns of tables and external tables altered. */
object RsScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.REDSHIFT) {
  /**
   * Only a shared database gets a Redshift-specific create producer here; every other element goes
   * to the base helper.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is RsSharedDatabase -> RsCreateSharedDatabase(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * The cast holds because the branch has just checked the target's type, while the alteration's
   * own type argument is erased and cannot be checked at run time. Branches are tried in order, so
   * a target matching both column types gets the table-column producer. A null result passes
   * through from the base helper.
   */
  @Suppress("UNCHECKED_CAST")
  override fun createAlterProducerImpl(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*>? = when (alteration.targetElement) {
    is RsTableColumn -> RsAlterTableColumn(context, alteration as ElementAlteration<out RsTableColumn>)
    is RsExternalTableColumn -> RsAlterExternalTableColumn(context, alteration as ElementAlteration<out RsExternalTableColumn>)
    else -> super.createAlterProducerImpl(context, alteration)
  }
}
