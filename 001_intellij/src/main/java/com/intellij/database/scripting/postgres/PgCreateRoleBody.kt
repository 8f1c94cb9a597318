/*
 * Writes a Postgres create role or create user statement for one role element into the generator's
 * builder. The role is named through the generator's naming service, and one indented keyword
 * clause follows for each attribute that is set.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateRoleBody(private val role: PostgresCreatingGenerator.PgCreateRole): Function0<Unit> {
  override fun invoke() {
    role.generator.builder.append("create ${if (role.element.isCanLogin) "user" else "role"} ${role.generator.naming.nameToScript(role.element.name)}")
    role.generator.builder.withIndent {
      if (role.element.isSuperRole) {
        role.generator.builder.append("superuser")
      }
      if (role.element.isCreateDb) {
        role.generator.builder.append("createdb")
      }
      if (role.element.isCreateRole) {
        role.generator.builder.append("createrole")
      }
      // Inherit is the Postgres default, so only its absence is written, as noinherit.
      if (!role.element.isInherit) {
        role.generator.builder.append("noinherit")
      }
      if (role.element.isReplication) {
        role.generator.builder.append("replication")
      }
      if (role.element.isBypassRls) {
        role.generator.builder.append("bypassrls")
      }
      // A negative limit such as -1 writes no clause, while 0 and above are emitted as given.
      if (role.element.connectionLimit >= 0) {
        role.generator.builder.append("connection limit ${role.element.connectionLimit}")
      }
      if (role.element.validUntil != null) {
        role.generator.builder.append("valid until ${role.generator.getSqlString(role.element.validUntil!!)}")
      }
    }
  }
}
