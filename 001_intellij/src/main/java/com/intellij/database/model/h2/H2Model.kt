/*
 * Declares the H2 object kinds as interfaces over the basic model, plus the Mod classes that build
 * them in memory, from the database down to columns, keys, checks, indexes and triggers. Keys,
 * foreign keys and checks share H2Constraint, so callers can handle them together. Indexes and
 * triggers are also schema objects. Each Mod class gives its name and parent to a
 * BasicModElement-derived base, and fixes the ObjectKind itself where that base does not.
 */
package com.intellij.database.model.h2

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The H2 model and the kinds of its objects; the Mod classes build it in memory. */
interface H2Model : BasicModel

interface H2Database : BasicDatabase
interface H2Schema : BasicSchema
interface H2Table : BasicTable
interface H2View : BasicView
interface H2Sequence : BasicSequence
interface H2Routine : BasicRoutine
interface H2TableColumn : BasicTableColumn {
  /**
   * Read-only through this interface; H2ModTableColumn keeps it as a var so it can be set after
   * construction.
   */
  val isAutoInc: Boolean
}
/**
 * The common type of keys, foreign keys and checks; indexes are not constraints here.
 */
interface H2Constraint : BasicConstraint
interface H2Key : BasicKey, H2Constraint
interface H2ForeignKey : BasicForeignKey, H2Constraint
interface H2Check : BasicCheck, H2Constraint
interface H2Index : BasicIndex, BasicSchemaObject
interface H2Trigger : BasicTrigger, BasicSchemaObject

class H2ModModel : BasicModModel(Casing(Case.UPPER, Case.EXACT)), H2Model

class H2ModDatabase(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.DATABASE, name, parent), H2Database
class H2ModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), H2Schema
class H2ModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), H2Table
class H2ModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), H2View
class H2ModSequence(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SEQUENCE, name, parent), H2Sequence
/**
 * The source defaults to null, for a routine built without its text.
 */
class H2ModRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) : BasicModRoutine(name, parent, routineKind, source), H2Routine
class H2ModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), H2TableColumn {
  /**
   * False until set, since the constructor takes no value for it.
   */
  override var isAutoInc: Boolean = false
}
class H2ModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), H2Key
class H2ModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), H2ForeignKey
class H2ModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), H2Check
class H2ModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), H2Index
class H2ModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), H2Trigger
