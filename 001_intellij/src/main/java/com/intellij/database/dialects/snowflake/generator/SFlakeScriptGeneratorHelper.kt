/*
 * Chooses Snowflake's create producers by element type and reports two sets of object kinds to the
 * base generator, one for create-or-replace and one for create-if-not-exists. Both sets include
 * the custom dynamic-table kind from the model. Anything unmatched goes back to the base helper.
 */
package com.intellij.database.dialects.snowflake.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.snowflake.generator.producers.SFlakeCreateDynamicTable
import com.intellij.database.dialects.snowflake.generator.producers.SFlakeCreateIndex
import com.intellij.database.dialects.snowflake.model.DYNAMIC_TABLE
import com.intellij.database.dialects.snowflake.model.SFlakeDynamicTable
import com.intellij.database.dialects.snowflake.generator.producers.SFlakeCreateTable
import com.intellij.database.dialects.snowflake.model.SFlakeIndex
import com.intellij.database.dialects.snowflake.model.SFlakeTable
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement

/** The producers of Snowflake tables and indexes; the other elements get the base producers. */
object SFlakeScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.SNOWFLAKE) {
  /**
   * Being a getter, it builds a new set on each read; INDEX is absent here although the
   * if-not-exists set lists it.
   */
  override val supportsCreateOrReplace: Set<ObjectKind>
    get() = setOf(ObjectKind.SCHEMA, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.SEQUENCE, DYNAMIC_TABLE)

  /**
   * Holds the same kinds as the replace set, plus INDEX.
   */
  override val supportsCreateIfNotExists: Set<ObjectKind>
    get() = setOf(ObjectKind.SCHEMA, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.INDEX, ObjectKind.SEQUENCE, DYNAMIC_TABLE)

  /**
   * Branches are tried in order, so an element matching more than one type gets the first producer
   * listed. Every other element, views and schemas included, gets the base helper's producer.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is SFlakeTable -> SFlakeCreateTable(context, element)
    is SFlakeDynamicTable -> SFlakeCreateDynamicTable(context, element)
    is SFlakeIndex -> SFlakeCreateIndex(context, element)
    else -> super.createProducerImpl(context, element)
  }
}
