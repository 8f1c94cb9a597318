/*
 * Declares the DB2 object kinds as interfaces over the basic model, plus the Mem classes that
 * build them in memory. Each Mem class passes its name and parent to a BasicModElement-derived
 * base, which either fixes the ObjectKind itself or leaves it to a specialised base such as
 * BasicModView or BasicModKey. Tables and routines find their schema by walking up the parent
 * chain. Constraints, checks and arguments reach their owner by casting their parent. Routines
 * list their arguments by filtering their children, so only children that are Db2MemArgument count
 * as arguments.
 */
package com.intellij.database.model.db2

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

/** The DB2 product, as the scripting services are keyed. */
object Db2 {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("DB2")
}

/**
 * The DB2 model and the kinds of its objects; the Mem classes build it in memory, the checks and
 * arguments as the generated Db2Check and Db2Argument.
 */
interface Db2Model : BasicModel

interface Db2Schema : BasicSchema
interface Db2Table : BasicTable {
  /**
   * Resolved by db2SchemaOf, so a table nested below other elements still gets the nearest schema
   * above it.
   */
  override fun getSchema(): Db2Schema? = db2SchemaOf(this)
}
interface Db2View : BasicView
interface Db2TableColumn : BasicTableColumn
/** A constraint of a table. */
interface Db2Constraint : BasicConstraint {
  /**
   * Null when the parent is anything other than a Db2Table, and also when there is no parent.
   */
  override val table: Db2Table? get() = parent as? Db2Table
}
interface Db2Key : BasicKey, Db2Constraint
interface Db2ForeignKey : BasicForeignKey, Db2Constraint
/** Indexes live in the schema's namespace. */
interface Db2Index : BasicIndex, BasicSchemaObject
interface Db2Trigger : BasicTrigger, BasicSchemaObject
/** An alias: DB2's synonym. */
interface Db2Synonym : BasicSchemaObject
interface Db2DefType : BasicUserDefinedType
interface Db2Routine : BasicRoutine, BasicArgumentsOwner {
  override fun getArguments(): Family<out Db2Argument>
  override fun getSchema(): Db2Schema? = db2SchemaOf(this)
}

/**
 * Starts from the parent, not the element itself, and stops at the first null parent. It returns
 * the nearest Db2Schema ancestor. For a table whose parent is schema S the result is S. For an
 * element with no schema anywhere above it the result is null.
 */
private fun db2SchemaOf(element: BasicElement): Db2Schema? = generateSequence(element.parent) { it.parent }.filterIsInstance<Db2Schema>().firstOrNull()

class Db2MemModel : BasicModModel(Casing(Case.UPPER, Case.EXACT)), Db2Model

class Db2MemSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), Db2Schema
class Db2MemTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), Db2Table
class Db2MemView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), Db2View
class Db2MemTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), Db2TableColumn
class Db2MemKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), Db2Key
class Db2MemForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), Db2ForeignKey
class Db2MemIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), Db2Index

/** A check of a table, as the generated interface gives it. */
class Db2MemCheck(name: String, parent: Db2MemTable, override var predicate: String) : BasicModElement(ObjectKind.CHECK, name, parent), Db2Check {
  /**
   * Narrows the parent to the table the constructor requires. A null parent gives null. Any parent
   * that is not a Db2MemTable makes the cast throw ClassCastException.
   */
  override val parent: Db2MemTable? get() = super<BasicModElement>.parent as Db2MemTable?
  override val table: Db2Table? get() = parent
  /**
   * Both supertypes supply these members, so the class names whose implementation applies:
   * parentFamily from Db2Check, the comment from BasicModElement.
   */
  override val parentFamily get() = super<Db2Check>.parentFamily
  override fun getKind(): ObjectKind = ObjectKind.CHECK
  override fun getComment(): String? = super<BasicModElement>.getComment()
}

class Db2MemRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) :
  BasicModRoutine(name, parent, routineKind, source), Db2Routine {
  /**
   * Builds a new ListFamily on each call from the children that are Db2MemArgument, in child
   * order. Other children are skipped, and a routine with no arguments gets an empty family.
   */
  override fun getArguments(): Family<Db2MemArgument> = ListFamily(children.filterIsInstance<Db2MemArgument>())
}

/** An argument of a routine, as the generated interface gives it. */
class Db2MemArgument(name: String, parent: Db2MemRoutine, private val type: DataType, private val direction: DasArgument.Direction = DasArgument.Direction.IN) :
  BasicModElement(ObjectKind.ARGUMENT, name, parent), Db2Argument {
  /**
   * Narrows the parent to the routine the constructor requires, with the same cast rule as the
   * parent of Db2MemCheck.
   */
  override val parent: Db2MemRoutine? get() = super<BasicModElement>.parent as Db2MemRoutine?
  override val routine: Db2Routine? get() = parent
  override val parentFamily get() = super<Db2Argument>.parentFamily
  override val dataType: DataType get() = type
  /**
   * IN unless the constructor was given another direction.
   */
  override fun getArgumentDirection(): DasArgument.Direction = direction
  override fun getKind(): ObjectKind = ObjectKind.ARGUMENT
  override fun getComment(): String? = super<BasicModElement>.getComment()
}
