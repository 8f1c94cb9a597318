/*
 * Declares the SQLite object kinds as interfaces over the basic model, plus the in-memory Mod
 * classes that implement them. Each Mod class hands its name and parent element to a basic base
 * class. Tables read their columns back from their own children. The model's casing is made from
 * Case.MIXED for both of its settings.
 */
package com.intellij.database.model.sqlite

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The Sqlite model and the kinds of its objects; the Mod classes build it in memory. */
interface SqliteModel : BasicModel

interface SqliteSchema : BasicSchema
/**
 * Only the ordinary table kind exposes its columns as a family; the virtual table and view kinds
 * here declare no column accessor.
 */
interface SqliteTable : BasicTable {
  val columns: Family<out SqliteTableColumn>
}
/**
 * A kind apart from ordinary tables, though its Mod class below still uses the TABLE object kind.
 */
interface SqliteVirtualTable : BasicTable
interface SqliteView : BasicView
interface SqliteTableColumn : BasicTableColumn
interface SqliteKey : BasicKey
interface SqliteForeignKey : BasicForeignKey
interface SqliteCheck : BasicCheck
/**
 * Indexes and triggers also extend BasicSchemaObject, unlike keys, foreign keys and checks.
 */
interface SqliteIndex : BasicIndex, BasicSchemaObject
interface SqliteTrigger : BasicTrigger, BasicSchemaObject

class SqliteModModel : BasicModModel(Casing(Case.MIXED, Case.MIXED)), SqliteModel

class SqliteModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), SqliteSchema
class SqliteModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), SqliteTable {
  /**
   * Builds a fresh ListFamily on each read from the children that are SqliteModTableColumn.
   * Columns added later show up on the next read, and a table with no column children yields an
   * empty family.
   */
  override val columns: Family<SqliteModTableColumn> get() = ListFamily(children.filter(SqliteModTableColumn::class.java).toList())
}
/**
 * Uses ObjectKind.TABLE just as SqliteModTable does, so only the class tells a virtual table from
 * an ordinary one.
 */
class SqliteModVirtualTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), SqliteVirtualTable
class SqliteModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), SqliteView
class SqliteModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), SqliteTableColumn
class SqliteModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), SqliteKey
class SqliteModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), SqliteForeignKey
class SqliteModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), SqliteCheck
class SqliteModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), SqliteIndex
class SqliteModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), SqliteTrigger
