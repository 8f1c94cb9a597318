package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntrospector
import com.intellij.database.dialects.redshift.introspector.RsIntroQueries
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.redshift.RedshiftModRoot
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.util.Version

/**
 * Redshift runs on the PostgreSQL-base introspector: databases, schemas and their objects come from the same catalogs;
 * the cluster's users come from the named queries of [RsIntroQueries].
 */
class RedshiftIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory) :
  PgBaseIntrospector(context, RsNature, dbms, modelFactory) {

  class Factory : DBIntrospector.Factory {
    override fun isSupported(version: Version): Boolean = true

    override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector =
      RedshiftIntrospector(context, dbms, modelFactory)

    override fun getVersion(kind: ObjectKind): Int = 1

    override fun isOutdatedCheckSupported(e: BasicElement?): Boolean = false
  }

  private object RsNature : BaseIntrospector.Nature {
    override val supportServerObjects: Boolean = true
    override val supportFragmentIntrospection: Boolean = false
    override val supportFragmentKinds: Set<ObjectKind> = emptySet()
  }

  val rsQueries: RsIntroQueries = RsIntroQueries(Scriptum.of(RsIntroQueries::class.java))

  override fun introspectTheServerObjects(tran: DBTransaction) {
    reportRetrieving("users", "introspection.retrieve.namespaces")
    handleErrors("Introspect users") {
      val users = rsQueries.perform(tran, rsQueries.retrieveUsers)
      model.modify(RedshiftModRoot::class.java, UsersModifier(users))
    }
  }

  companion object {
    /** Separates the elements of an array the server gives as text ("{a,b}"). */
    const val ARRAY_DELIMITER: Char = ','
  }
}

/** The elements of an array the server gives as text: "{a,\"b c\"}" gives a and b c. */
fun parseArrayOfStrings(text: String?, delimiter: Char): Array<String> {
  val body = text.orEmpty().trim().removePrefix("{").removeSuffix("}")
  if (body.isEmpty()) return emptyArray()
  val result = ArrayList<String>()
  val item = StringBuilder()
  var quoted = false
  var i = 0
  while (i < body.length) {
    val c = body[i]
    when {
      c == '\\' && quoted && i + 1 < body.length -> item.append(body[++i])
      c == '"' -> quoted = !quoted
      c == delimiter && !quoted -> result.add(item.toString()).also { item.setLength(0) }
      else -> item.append(c)
    }
    i++
  }
  result.add(item.toString())
  return result.toTypedArray()
}
