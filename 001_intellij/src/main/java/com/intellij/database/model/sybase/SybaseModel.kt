/*
 * Declares the Sybase ASE object kinds as interfaces over the basic model, plus the in-memory Mod
 * classes that implement them. Keys, foreign keys and checks share the SybaseConstraint kind.
 * Procedures that share a name are children of a procedure group, which lists them on each read.
 * Each procedure keeps its place in the group in position.
 */
package com.intellij.database.model.sybase

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The Sybase ASE model and the kinds of its objects; the Mod classes build it in memory. */
interface SybaseModel : BasicModel

interface SybaseSchema : BasicSchema
interface SybaseTable : BasicTable
interface SybaseView : BasicView
/**
 * View columns extend only BasicTableOrViewColumn, so unlike table columns they carry no
 * auto-increment flag.
 */
interface SybaseViewColumn : BasicTableOrViewColumn
interface SybaseTableColumn : BasicTableColumn {
  val isAutoInc: Boolean
}
interface SybaseConstraint : BasicConstraint
interface SybaseKey : BasicKey, SybaseConstraint
interface SybaseForeignKey : BasicForeignKey, SybaseConstraint
interface SybaseCheck : BasicCheck, SybaseConstraint
interface SybaseIndex : BasicIndex
interface SybaseTrigger : BasicTrigger, BasicSchemaObject
interface SybaseFunction : BasicRoutine
interface SybaseProcedure : BasicRoutine
/** Procedures of one name told apart by their number, as ASE groups them. */
interface SybaseProcedureGroup : BasicSchemaObject {
  val procedures: List<SybaseProcedure>
}
interface SybaseDefType : BasicSchemaObject

class SybaseModModel : BasicModModel(Casing(Case.EXACT, Case.EXACT)), SybaseModel

/**
 * The casing defaults to the same EXACT pair the model is built with, and a caller may give one
 * database another.
 */
class SybaseModDatabase(name: String, parent: BasicModElement?, override val casing: Casing = Casing(Case.EXACT, Case.EXACT)) :
  BasicModElement(ObjectKind.DATABASE, name, parent), SybaseDatabase
class SybaseModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), SybaseSchema
class SybaseModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), SybaseTable
class SybaseModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), SybaseView
class SybaseModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), SybaseTableColumn {
  /**
   * A var that starts false: the constructor takes no such flag, so it must be set after the
   * column is made.
   */
  override var isAutoInc: Boolean = false
}
class SybaseModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), SybaseKey
class SybaseModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), SybaseForeignKey
class SybaseModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), SybaseCheck
class SybaseModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), SybaseIndex
class SybaseModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), SybaseTrigger
class SybaseModFunction(name: String, parent: BasicModElement?, source: String?) : BasicModRoutine(name, parent, DasRoutine.Kind.FUNCTION, source), SybaseFunction
class SybaseModProcedure(name: String, parent: BasicModElement?, source: String?) : BasicModRoutine(name, parent, DasRoutine.Kind.PROCEDURE, source), SybaseProcedure {
  /** Its number in its group of procedures (`name;2`); 1 for the first. */
  var position: Short = 1
}
/**
 * Its object kind is ROUTINE, the same kind that functions and procedures carry, so only the class
 * marks it as a group.
 */
class SybaseModProcedureGroup(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.ROUTINE, name, parent), SybaseProcedureGroup {
  /**
   * Lists, on each read, the children that are SybaseProcedure, in the children's order; position
   * plays no part in the order. A group with no such children gives an empty list.
   */
  override val procedures: List<SybaseProcedure> get() = children.filterIsInstance<SybaseProcedure>().toList()
}
/**
 * Defined types take the ALIAS_TYPE object kind.
 */
class SybaseModDefType(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.ALIAS_TYPE, name, parent), SybaseDefType
