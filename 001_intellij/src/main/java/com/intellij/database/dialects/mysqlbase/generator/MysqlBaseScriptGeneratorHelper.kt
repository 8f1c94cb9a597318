package com.intellij.database.dialects.mysqlbase.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.mysqlbase.generator.producers.MysqlBaseCreateTrigger
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseTrigger
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.script.generator.ScriptingOptionStatic

/**
 * The producers of MySQL and MariaDB: indexes go into the body of their table; MariaDB also
 * replaces and skips existing indexes, triggers and routines.
 */
open class MysqlBaseScriptGeneratorHelper(dbms: Dbms) : ScriptGeneratorHelper(dbms) {
  /**
   * MariaDB replaces views, triggers, routines and events; MySQL only views.
   */
  override val supportsCreateOrReplace: Set<ObjectKind>
    get() = if (dbms == Dbms.MARIA) setOf(ObjectKind.VIEW, ObjectKind.TRIGGER, ObjectKind.ROUTINE, ObjectKind.EVENT) else setOf(ObjectKind.VIEW)

  /**
   * MariaDB adds indexes, triggers and routines to the kinds that take "if not exists".
   */
  override val supportsCreateIfNotExists: Set<ObjectKind>
    get() = if (dbms == Dbms.MARIA) setOf(ObjectKind.SCHEMA, ObjectKind.TABLE, ObjectKind.INDEX, ObjectKind.TRIGGER, ObjectKind.ROUTINE, ObjectKind.EVENT)
    else setOf(ObjectKind.SCHEMA, ObjectKind.TABLE, ObjectKind.EVENT)

  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is MysqlBaseTrigger -> MysqlBaseCreateTrigger(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Every index counts as inline, whatever the base decides for it.
   */
  override fun isInline(element: BasicElement): Boolean = element is BasicIndex || super.isInline(element)
}

object MysqlScriptGeneratorHelper : MysqlBaseScriptGeneratorHelper(Dbms.MYSQL)

object MariaScriptGeneratorHelper : MysqlBaseScriptGeneratorHelper(Dbms.MARIA)

/** "or replace" on MariaDB, where the options ask for it. */
fun CreateProducer<*>.mariaOrReplace(): String? =
  "or replace".takeIf { context.dbms == Dbms.MARIA && context[ScriptingOptionStatic.CREATE_OR_REPLACE] && element.kind in helper.supportsCreateOrReplace }

/** "if not exists" on MariaDB, where the producer and the options allow it. */
fun CreateProducer<*>.mariaIfNotExists(allowed: Boolean): String? = ifNotExists(element.kind, allowed && context.dbms == Dbms.MARIA)

/** "definer = `user`@`host`" for the account the object runs as. */
fun definer(definer: String?): String? {
  // No definer, or an empty one, gives no clause at all.
  if (definer.isNullOrEmpty()) return null
  // The host follows the last '@', so a user name holding '@' keeps it: "a@b@%" gives user "a@b"
  // and host "%".
  val at = definer.lastIndexOf('@')
  // With no '@' only the user part is written, e.g. "root" gives "definer = `root`";
  // "root@localhost" gives "definer = `root`@`localhost`".
  val account = if (at < 0) quoteAccountPart(definer) else quoteAccountPart(definer.substring(0, at)) + "@" + quoteAccountPart(definer.substring(at + 1))
  return "definer = $account"
}

/**
 * One pair of surrounding backticks is stripped before inner ones are doubled: "`root`" gives
 * "`root`", "a`b" gives "`a``b`".
 */
private fun quoteAccountPart(part: String): String = "`" + part.removeSurrounding("`").replace("`", "``") + "`"
