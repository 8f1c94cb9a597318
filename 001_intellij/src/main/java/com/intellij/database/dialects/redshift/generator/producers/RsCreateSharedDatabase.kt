/*
 * Builds the create-database script for a shared database by reusing the Postgres-family
 * create-database flow. An empty override drops the owner clause, and a source clause is added
 * after the inherited options.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseCreateDatabase
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseOwnerAwareProducer
import com.intellij.database.dialects.redshift.model.RsSharedDatabase
import com.intellij.database.dialects.redshift.model.properties.RsSharedDatabaseType

class RsCreateSharedDatabase(context: ScriptingContext, element: RsSharedDatabase) :
  PgBaseCreateDatabase<RsSharedDatabase>(context, element), PgBaseOwnerAwareProducer {
  override fun getObjectType() = "database"

  override fun appendOwnerOption() {
  }

  override fun appendOptions() {
    super.appendOptions()
    sqlClause {
      when {
        // Identity comparison against the SHARED constant. A null datashare name or namespace is
        // replaced by an empty string before quoting, and the account part appears only when the
        // account is non-null.
        element.sharedDatabaseType === RsSharedDatabaseType.SHARED ->
          +"from datashare" + (element.datashareName ?: "").scr + "of" + element.datashareAccount?.let { "account ${it.getSqlString()}" } +
          "namespace" + (element.datashareNamespace ?: "").getSqlString()

        else -> +"from" + orError(null, "the database description is unavailable")
      }
    }
  }
}
