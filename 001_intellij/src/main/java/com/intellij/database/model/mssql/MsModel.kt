/*
 * Declares the SQL Server object kinds as interfaces over the basic ones, and gives each an
 * in-memory class built on a basic Mod class or on BasicModElement with the matching ObjectKind. A
 * model is made with a casing whose two cases are both MIXED unless another is passed, and each
 * database carries a casing of its own in the same way. Keys, foreign keys, checks and default
 * constraints all extend MsConstraint, so they can be handled as one kind.
 */
package com.intellij.database.model.mssql

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.properties.SequenceIdentity
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The SQL Server model and the kinds of its objects; the Mem classes build it in memory. */
interface MsModel : BasicModel

interface MsSchema : BasicSchema
interface MsTable : BasicTable
interface MsView : BasicView
interface MsTableColumn : BasicTableColumn
interface MsConstraint : BasicConstraint
interface MsKey : BasicKey, MsConstraint
interface MsForeignKey : BasicForeignKey, MsConstraint
interface MsCheck : BasicCheck, MsConstraint
/** A DEFAULT constraint: the default of one column, kept under its own name. */
interface MsDefaultConstraint : MsConstraint, BasicColumnsOwner {
  /**
   * The SQL text of the default value; the column it applies to comes from colNames, which it
   * inherits as a BasicColumnsOwner.
   */
  val expression: String
}
interface MsTrigger : BasicTrigger
interface MsRoutine : BasicRoutine
interface MsSequence : BasicSequence
interface MsSynonym : BasicSchemaObject
/** A user-defined type: an alias of a system type or a table type. */
interface MsCustomType : BasicSchemaObject
interface MsAliasType : MsCustomType
/**
 * Gets columns like a table through BasicLikeTable, yet stays a schema object through
 * MsCustomType.
 */
interface MsTableType : MsCustomType, BasicLikeTable

/**
 * The casing is handed to BasicModModel as it is; by default both of its cases are MIXED.
 */
class MsMemModel(casing: Casing = Casing(Case.MIXED, Case.MIXED)) : BasicModModel(casing), MsModel

/**
 * The database keeps its own casing, separate from the model's. A model built with a non-default
 * casing has databases with the MIXED default unless the same casing is passed here too.
 */
class MsMemDatabase(name: String, parent: BasicModElement?, override val casing: Casing = Casing(Case.MIXED, Case.MIXED)) :
  BasicModElement(ObjectKind.DATABASE, name, parent), MsDatabase
class MsMemSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), MsSchema
class MsMemTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), MsTable
class MsMemView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), MsView
class MsMemTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), MsTableColumn {
  /**
   * Null when no SequenceIdentity is recorded for the column.
   */
  override var sequenceIdentity: SequenceIdentity? = null
  /**
   * Starts false; a column is computed only once a builder sets this.
   */
  override var isComputed: Boolean = false
}
/**
 * Key columns are given by name; isPrimary tells the primary key apart from the other keys.
 */
class MsMemKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), MsKey
/**
 * The referenced table is named by schema and table name, and refSchemaName may be null. As in
 * SQL's FOREIGN KEY (...) REFERENCES t (...), refColNames matches colNames by position.
 */
class MsMemForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), MsForeignKey
class MsMemCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), MsCheck
/**
 * Unlike the other constraints here, it extends BasicModElement directly with kind DEFAULT, and it
 * overrides the interfaces' vals colNames and expression with mutable vars.
 */
class MsMemDefaultConstraint(name: String, parent: BasicModElement?, override var colNames: List<String>, override var expression: String) :
  BasicModElement(ObjectKind.DEFAULT, name, parent), MsDefaultConstraint
/**
 * isUnique marks a unique index; its columns are again given by name.
 */
class MsMemIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), MsIndex
class MsMemTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), MsTrigger
/**
 * source defaults to null, for a routine built without body text.
 */
class MsMemRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) :
  BasicModRoutine(name, parent, routineKind, source), MsRoutine
/**
 * Sequences, synonyms and both custom type kinds are bare elements: only their kind, name and
 * parent are recorded.
 */
class MsMemSequence(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SEQUENCE, name, parent), MsSequence
class MsMemSynonym(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SYNONYM, name, parent), MsSynonym
class MsMemAliasType(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.ALIAS_TYPE, name, parent), MsAliasType
class MsMemTableType(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE_TYPE, name, parent), MsTableType
