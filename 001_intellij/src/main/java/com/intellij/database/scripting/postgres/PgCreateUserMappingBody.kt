/*
 * Writes a Postgres create user mapping statement with the mapped user's scripted name or public,
 * an indented server clause naming the element's parent, and then the mapping's options.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateUserMappingBody(private val mapping: PostgresCreatingGenerator.PgCreateUserMapping): Function0<Unit> {
  override fun invoke() {
    mapping.generator.builder.phrase("create user mapping for", when {
      // Falls back to public both when no user is set and when the naming service returns null for
      // it.
      mapping.element.user != null -> mapping.generator.naming.nameToScript(mapping.element.user!!) ?: "public"
      else -> "public"
    })
    mapping.generator.builder.withIndent { ->
      mapping.generator.builder.phrase("server", mapping.generator.naming.nameToScript(mapping.element.dasParent!!.name))
    }
    mapping.generator.appendOptions(mapping.element.options)
  }
}
