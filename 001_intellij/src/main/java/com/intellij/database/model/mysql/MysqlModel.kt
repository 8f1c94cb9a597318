package com.intellij.database.model.mysql

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The Mysql model and the kinds of its objects; the Mod classes build it in memory. */
interface MysqlModel : BasicModel

interface MysqlSchema : BasicSchema
interface MysqlTable : BasicTable
interface MysqlView : BasicView
interface MysqlRoutine : BasicRoutine
interface MysqlEvent : BasicSchemaObject
interface MysqlTableColumn : BasicTableColumn
interface MysqlKey : BasicKey
interface MysqlForeignKey : BasicForeignKey
interface MysqlCheck : BasicCheck
interface MysqlIndex : BasicIndex
interface MysqlTrigger : BasicTrigger, BasicSchemaObject

class MysqlModModel : BasicModModel(Casing(Case.EXACT, Case.EXACT)), MysqlModel

class MysqlModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), MysqlSchema
class MysqlModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), MysqlTable {
  var temporary: Boolean = false

  override fun isTemporary(): Boolean = temporary
}
class MysqlModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), MysqlView
class MysqlModRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) : BasicModRoutine(name, parent, routineKind, source), MysqlRoutine
class MysqlModEvent(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.EVENT, name, parent), MysqlEvent
class MysqlModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), MysqlTableColumn
class MysqlModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), MysqlKey
class MysqlModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), MysqlForeignKey
class MysqlModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), MysqlCheck
class MysqlModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), MysqlIndex
class MysqlModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), MysqlTrigger
