/*
 * Chooses, for each Cassandra model element, the producer object that builds its create, drop or
 * alter script, and states which scripting options and if-not-exists kinds the Cassandra dialect
 * accepts. One singleton overrides the base helper's factory hooks. Each hook matches the
 * element's runtime type in a Kotlin when and hands any type it does not list to the base
 * implementation. Alteration dispatch matches on the alteration's source element and passes a
 * narrowed alteration to the matching producer. The option and kind answers come from a getter and
 * a predicate that keep no state, so calls may happen in any order.
 */
package com.intellij.database.dialects.cassandra.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.cast
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterAggregate
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterDefType
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterDefTypeAttribute
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterFunction
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterIndex
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterKey
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterMatView
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterMatViewColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterRole
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterSchema
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterTable
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterTableColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterTrigger
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateAggregate
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateDefType
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateDefTypeAttribute
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateFunction
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateIndex
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateKey
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateMatView
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateMatViewColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateRole
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateSchema
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateTable
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateTableColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateTrigger
import com.intellij.database.dialects.cassandra.generator.producers.CassDropDefType
import com.intellij.database.dialects.cassandra.generator.producers.CassDropDefTypeAttribute
import com.intellij.database.dialects.cassandra.generator.producers.CassDropIndex
import com.intellij.database.dialects.cassandra.generator.producers.CassDropKey
import com.intellij.database.dialects.cassandra.generator.producers.CassDropMatView
import com.intellij.database.dialects.cassandra.generator.producers.CassDropRole
import com.intellij.database.dialects.cassandra.generator.producers.CassDropRoutine
import com.intellij.database.dialects.cassandra.generator.producers.CassDropSchema
import com.intellij.database.dialects.cassandra.generator.producers.CassDropTable
import com.intellij.database.dialects.cassandra.generator.producers.CassDropTableColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassDropTrigger
import com.intellij.database.dialects.cassandra.model.CassAggregate
import com.intellij.database.dialects.cassandra.model.CassDefType
import com.intellij.database.dialects.cassandra.model.CassDefTypeAttribute
import com.intellij.database.dialects.cassandra.model.CassFunction
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.dialects.cassandra.model.CassKey
import com.intellij.database.dialects.cassandra.model.CassMatView
import com.intellij.database.dialects.cassandra.model.CassMatViewColumn
import com.intellij.database.dialects.cassandra.model.CassRole
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.dialects.cassandra.model.CassTable
import com.intellij.database.dialects.cassandra.model.CassTableColumn
import com.intellij.database.dialects.cassandra.model.CassTrigger
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.script.generator.ScriptingOption
import com.intellij.database.script.generator.ScriptingOptionStatic

/**
 * A stateless singleton, so the same instance can serve every call. Dbms.CASSANDRA is passed to
 * the base constructor.
 */
object CassScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.CASSANDRA) {
  /**
   * A get() rather than an initializer, so each read builds a new set. Nine kinds are listed.
   * Kinds missing from it, such as columns and keys, are reported as not accepting if-not-exists.
   */
  override val supportsCreateIfNotExists: Set<ObjectKind>
    get() = setOf(ObjectKind.SCHEMA, ObjectKind.INDEX, ObjectKind.TABLE, ObjectKind.MAT_VIEW, ObjectKind.ROLE, ObjectKind.ROUTINE, ObjectKind.AGGREGATE, ObjectKind.OBJECT_TYPE, ObjectKind.TRIGGER)

  /**
   * Thirteen model types map to their create producers, and the first branch that matches wins.
   * Order matters only if one listed type ever becomes a subtype of another listed type. In that
   * case the more specific type must come first, or it would get the wrong producer. For example,
   * a CassIndex element yields CassCreateIndex. An element of any other type goes to the base
   * helper's createProducerImpl.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is CassSchema -> CassCreateSchema(context, element)
    is CassTable -> CassCreateTable(context, element)
    is CassTableColumn -> CassCreateTableColumn(context, element)
    is CassKey -> CassCreateKey(context, element)
    is CassMatView -> CassCreateMatView(context, element)
    is CassMatViewColumn -> CassCreateMatViewColumn(context, element)
    is CassDefType -> CassCreateDefType(context, element)
    is CassDefTypeAttribute -> CassCreateDefTypeAttribute(context, element)
    is CassIndex -> CassCreateIndex(context, element)
    is CassFunction -> CassCreateFunction(context, element)
    is CassAggregate -> CassCreateAggregate(context, element)
    is CassTrigger -> CassCreateTrigger(context, element)
    is CassRole -> CassCreateRole(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * CassFunction and CassAggregate both map to CassDropRoutine, so one drop producer covers both
   * routine kinds. CassMatViewColumn has a create and an alter branch but no drop branch here, so
   * dropping a materialized-view column falls through to the base helper's createDropProducerImpl.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is CassSchema -> CassDropSchema(context, element)
    is CassTable -> CassDropTable(context, element)
    is CassTableColumn -> CassDropTableColumn(context, element)
    is CassKey -> CassDropKey(context, element)
    is CassMatView -> CassDropMatView(context, element)
    is CassDefType -> CassDropDefType(context, element)
    is CassDefTypeAttribute -> CassDropDefTypeAttribute(context, element)
    is CassIndex -> CassDropIndex(context, element)
    is CassFunction -> CassDropRoutine(context, element)
    is CassAggregate -> CassDropRoutine(context, element)
    is CassTrigger -> CassDropTrigger(context, element)
    is CassRole -> CassDropRole(context, element)
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * The match is on the source element only. The narrowed alteration from cast is what lets each
   * Cass producer constructor accept the generic ElementAlteration<*>. A source that is a
   * CassTable yields CassAlterTable, built from the same alteration narrowed by cast with that
   * table.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> {
    // The source element is copied into a local val so that each is branch below can smart-cast
    // it. A smart cast on a property read through another object may not be allowed, but on a
    // local val it always is.
    val sourceElement = elements.sourceElement
    // This when is used as an expression, so every path returns a producer. The else branch passes
    // the original, un-narrowed alteration to the base helper.
    return when (sourceElement) {
      is CassSchema -> CassAlterSchema(context, elements.cast(sourceElement))
      is CassTable -> CassAlterTable(context, elements.cast(sourceElement))
      is CassTableColumn -> CassAlterTableColumn(context, elements.cast(sourceElement))
      is CassKey -> CassAlterKey(context, elements.cast(sourceElement))
      is CassMatView -> CassAlterMatView(context, elements.cast(sourceElement))
      is CassMatViewColumn -> CassAlterMatViewColumn(context, elements.cast(sourceElement))
      is CassDefType -> CassAlterDefType(context, elements.cast(sourceElement))
      is CassDefTypeAttribute -> CassAlterDefTypeAttribute(context, elements.cast(sourceElement))
      is CassIndex -> CassAlterIndex(context, elements.cast(sourceElement))
      is CassFunction -> CassAlterFunction(context, elements.cast(sourceElement))
      is CassAggregate -> CassAlterAggregate(context, elements.cast(sourceElement))
      is CassTrigger -> CassAlterTrigger(context, elements.cast(sourceElement))
      is CassRole -> CassAlterRole(context, elements.cast(sourceElement))
      else -> super.createAlterProducerImpl(context, elements)
    }
  }

  /**
   * Options are compared with the listed ScriptingOptionStatic constants. Any option not named
   * here keeps whatever answer the base helper gives.
   */
  override fun isOptionSupported(option: ScriptingOption<*>): Boolean = when (option) {
    // These three options are reported as supported whatever the object kind, because this
    // predicate receives only the option and no element. Which kinds actually take an
    // if-not-exists clause is listed separately in supportsCreateIfNotExists.
    ScriptingOptionStatic.CREATE_OR_REPLACE, ScriptingOptionStatic.CREATE_IF_NOT_EXISTS, ScriptingOptionStatic.IF_EXISTS -> true
    // USE_DELETE is reported as unsupported outright, whatever the base helper would return for
    // it.
    ScriptingOptionStatic.USE_DELETE -> false
    else -> super.isOptionSupported(option)
  }
}
