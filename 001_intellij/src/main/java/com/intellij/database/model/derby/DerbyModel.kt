/*
 * Declares the Derby object kinds as interfaces over the basic model, plus the Mod classes that
 * build them in memory. Each Mod class passes its name and parent to a BasicModElement-derived
 * base. The base either fixes the ObjectKind itself or leaves it to a specialised base such as
 * BasicModView, BasicModKey or BasicModTrigger. Indexes and triggers also count as schema objects,
 * and roles as auxiliary objects. Routines expose their arguments as a family drawn from their own
 * children.
 */
package com.intellij.database.model.derby

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.util.Case
import com.intellij.database.util.Casing
import org.jetbrains.dekaf.Rdbms

/** The Derby product, as the scripting services are keyed. */
object Derby {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("DERBY")
}

/** The Derby model and the kinds of its objects; the Mod classes build it in memory. */
interface DerbyModel : BasicModel

interface DerbySchema : BasicSchema
interface DerbyTable : BasicTable
interface DerbyView : BasicView
interface DerbySequence : BasicSequence
interface DerbySynonym : BasicSchemaObject
/**
 * Derby's user-defined types; DerbyModDefType creates them with the OBJECT_TYPE kind.
 */
interface DerbyDefType : BasicSchemaObject
interface DerbyRoutine : BasicRoutine, BasicArgumentsOwner {
  override fun getArguments(): Family<out DerbyArgument>
}
interface DerbyArgument : BasicArgument
interface DerbyTableColumn : BasicTableColumn
interface DerbyKey : BasicKey
interface DerbyForeignKey : BasicForeignKey
interface DerbyCheck : BasicCheck
/**
 * Indexes and triggers are schema objects as well as members of their table's kind; keys, foreign
 * keys and checks are not.
 */
interface DerbyIndex : BasicIndex, BasicSchemaObject
interface DerbyTrigger : BasicTrigger, BasicSchemaObject
/**
 * Not a schema object: a role is an auxiliary object of the model, created with the ROLE kind.
 */
interface DerbyRole : BasicAuxiliaryObject

class DerbyModModel : BasicModModel(Casing(Case.UPPER, Case.EXACT)), DerbyModel

class DerbyModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), DerbySchema
class DerbyModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), DerbyTable
class DerbyModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), DerbyView
class DerbyModSequence(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SEQUENCE, name, parent), DerbySequence
class DerbyModSynonym(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SYNONYM, name, parent), DerbySynonym
class DerbyModDefType(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.OBJECT_TYPE, name, parent), DerbyDefType
class DerbyModRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind) : BasicModRoutine(name, parent, routineKind), DerbyRoutine {
  /**
   * Builds a new ListFamily on each call from the children that are DerbyModArgument, in child
   * order. Other children are skipped, and a routine with no arguments gets an empty family.
   */
  override fun getArguments(): Family<DerbyModArgument> = ListFamily(children.filterIsInstance<DerbyModArgument>())
}
/**
 * The direction defaults to IN, so only other directions need to be passed.
 */
class DerbyModArgument(name: String, parent: BasicModElement?, dataType: DataType, direction: DasArgument.Direction = DasArgument.Direction.IN) :
  BasicModArgument(name, parent, dataType, direction), DerbyArgument
class DerbyModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), DerbyTableColumn
class DerbyModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), DerbyKey
class DerbyModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), DerbyForeignKey
class DerbyModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), DerbyCheck
class DerbyModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), DerbyIndex
class DerbyModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), DerbyTrigger
class DerbyModRole(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.ROLE, name, parent), DerbyRole
