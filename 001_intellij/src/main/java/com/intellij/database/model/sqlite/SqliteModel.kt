package com.intellij.database.model.sqlite

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The Sqlite model and the kinds of its objects; the Mod classes build it in memory. */
interface SqliteModel : BasicModel

interface SqliteSchema : BasicSchema
interface SqliteTable : BasicTable
interface SqliteVirtualTable : BasicTable
interface SqliteView : BasicView
interface SqliteTableColumn : BasicTableColumn
interface SqliteKey : BasicKey
interface SqliteForeignKey : BasicForeignKey
interface SqliteCheck : BasicCheck
interface SqliteIndex : BasicIndex
interface SqliteTrigger : BasicTrigger

class SqliteModModel : BasicModModel(Casing(Case.MIXED, Case.MIXED)), SqliteModel

class SqliteModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), SqliteSchema
class SqliteModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), SqliteTable
class SqliteModVirtualTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), SqliteVirtualTable
class SqliteModView(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.VIEW, name, parent), SqliteView
class SqliteModTableColumn(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.COLUMN, name, parent), SqliteTableColumn
class SqliteModKey(name: String, parent: BasicModElement?, isPrimary: Boolean) : BasicModKey(name, parent, isPrimary), SqliteKey
class SqliteModForeignKey(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.FOREIGN_KEY, name, parent), SqliteForeignKey
class SqliteModCheck(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.CHECK, name, parent), SqliteCheck
class SqliteModIndex(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.INDEX, name, parent), SqliteIndex
class SqliteModTrigger(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TRIGGER, name, parent), SqliteTrigger
