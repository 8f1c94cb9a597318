package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntrospector
import com.intellij.database.dialects.redshift.introspector.RsIntroQueries
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.postgres.PostgresModDatabase
import com.intellij.database.model.postgres.PostgresModRoot
import com.intellij.database.model.redshift.RedshiftModDatabase
import com.intellij.database.model.redshift.RedshiftModExternalSchema
import com.intellij.database.model.redshift.RedshiftModRoot
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.util.Version
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Redshift runs on the PostgreSQL-base introspector: databases, schemas and their objects come from the same catalogs;
 * the cluster's users come from the named queries of [RsIntroQueries].
 */
class RedshiftIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory) :
  PgBaseIntrospector(context, RsNature, dbms, modelFactory) {

  class Factory : DBIntrospector.Factory {
    /**
     * Every server version is accepted.
     */
    override fun isSupported(version: Version): Boolean = true

    override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector =
      RedshiftIntrospector(context, dbms, modelFactory)

    override fun getVersion(kind: ObjectKind): Int = 1

    /**
     * No element can be checked for being outdated.
     */
    override fun isOutdatedCheckSupported(e: BasicElement?): Boolean = false
  }

  private object RsNature : BaseIntrospector.Nature {
    override val supportServerObjects: Boolean = true
    /**
     * Fragment introspection is off, so no fragment kinds are listed.
     */
    override val supportFragmentIntrospection: Boolean = false
    override val supportFragmentKinds: Set<ObjectKind> = emptySet()
  }

  /**
   * The named queries are loaded from the resources beside RsIntroQueries.
   */
  val rsQueries: RsIntroQueries = RsIntroQueries(Scriptum.of(RsIntroQueries::class.java))

  override fun introspectTheServerObjects(tran: DBTransaction) {
    reportRetrieving("users", "introspection.retrieve.namespaces")
    handleErrors("Introspect users") {
      val users = rsQueries.perform(tran, rsQueries.retrieveUsers)
      model.modify(RedshiftModRoot::class.java, UsersModifier(users))
    }
  }

  override fun createDatabaseRetriever(transaction: DBTransaction, database: PostgresModDatabase): BaseDatabaseRetriever =
    MyDatabaseRetriever(transaction, database)

  /** The properties of an options text as the server gives it, a JSON object of names and values: {"REGION":"us-east-1"}. */
  fun parseProperties(text: String?): List<Pair<String, String>> =
    if (text.isNullOrBlank()) emptyList() else ObjectMapper().readTree(text).fields().asSequence().map { it.key to it.value.asText() }.toList()

  /** A database as on PostgreSQL, then the external schemas it sees, each with its tables and their columns. */
  inner class MyDatabaseRetriever(transaction: DBTransaction, database: PostgresModDatabase) : DatabaseRetriever(transaction, database) {
    val introspector: RedshiftIntrospector get() = this@RedshiftIntrospector

    override fun process() {
      // The PostgreSQL part runs first and fills the database the external schemas are added to.
      super.process()
      // A database model that is not Redshift's gets only the PostgreSQL part.
      val db = database as? RedshiftModDatabase ?: return
      reportRetrieving("external schemas", "introspection.retrieve.namespaces")
      handleErrors("Introspect external schemas") {
        val schemas = rsQueries.perform(transaction, rsQueries.retrieveExternalSchemas)
        inModel { ExternalSchemasInitializer(this, schemas)(db) }
      }
      // Runs after the initializer, over the external schemas the database now holds.
      for (schema in db.externalSchemas) ExternalSchemaRetriever(transaction, schema).process()
    }

    /** The value of the property (its name in any case), as the type it is stored as; null when it is not given. */
    inline fun <reified T> getProperty(properties: List<Pair<String, String>>, name: String): T? {
      // The first property whose name matches, ignoring case.
      val value = properties.firstOrNull { it.first.equals(name, true) }?.second ?: return null
      // For Int the text is parsed: "10" gives 10, "x" gives null. Any other T gets the text as it
      // is.
      return (if (T::class == Int::class) value.toIntOrNull() else value) as T?
    }
  }

  inner class ExternalSchemaRetriever(val transaction: DBTransaction, val schema: RedshiftModExternalSchema) {
    val introspector: RedshiftIntrospector get() = this@RedshiftIntrospector

    fun process() {
      reportIntrospectingSchema(schema.name)
      handleErrors("Introspect external schema ${schema.name}") {
        // Both queries run before the model is touched.
        val tables = rsQueries.perform(transaction, rsQueries.retrieveExternalTables, schema.name)
        val columns = rsQueries.perform(transaction, rsQueries.retrieveExternalTablesColumns, schema.name)
        inModel {
          // Tables first, so the column modifier finds the tables the columns belong to.
          ExternalTablesModifier(this, tables).perform(schema)
          ExternalTableColumnsModifier(columns).perform(schema)
        }
      }
    }

    /** The properties as the table's DDL lists them: 'name'='value' each. */
    fun toRsProperies(properties: List<Pair<String, String>>): List<String> = properties.map { (name, value) -> "'$name'='$value'" }
  }

  companion object {
    /** Separates the elements of an array the server gives as text ("{a,b}"). */
    const val ARRAY_DELIMITER: Char = ','
  }
}

/** The elements of an array the server gives as text: "{a,\"b c\"}" gives a and b c. */
fun parseArrayOfStrings(text: String?, delimiter: Char): Array<String> {
  // Null, blank, "{}" and "" all give an empty array.
  val body = text.orEmpty().trim().removePrefix("{").removeSuffix("}")
  if (body.isEmpty()) return emptyArray()
  val result = ArrayList<String>()
  val item = StringBuilder()
  var quoted = false
  var i = 0
  while (i < body.length) {
    val c = body[i]
    when {
      // A backslash escapes the next character only inside quotes. Outside quotes, or as the last
      // character, it is kept.
      c == '\\' && quoted && i + 1 < body.length -> item.append(body[++i])
      // Quotes are dropped, and a delimiter between them is kept: {a,"b,c"} gives a and b,c.
      c == '"' -> quoted = !quoted
      // Spaces are not trimmed: {a, b} gives "a" and " b".
      c == delimiter && !quoted -> result.add(item.toString()).also { item.setLength(0) }
      else -> item.append(c)
    }
    i++
  }
  // The last item is always added, so {a,} gives a and an empty string.
  result.add(item.toString())
  return result.toTypedArray()
}
