/*
 * Emits a create server statement with the server's scripted name. Indented lines follow: type and
 * version as quoted literals when present, then the foreign data wrapper line, and options come
 * last.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateForeignServerBody(
  private val server: PgCreateForeignServer,
) : () -> Unit {
  override fun invoke() {
    server.generator.run {
      builder.phrase("create server", naming.nameToScript(server.element.name))
      builder.indented {
        if (server.element.type != null) {
          builder.phrase("type", "'${server.element.type}'")
        }
        if (server.element.version != null) {
          builder.phrase("version", "'${server.element.version}'")
        }
        // The wrapper name comes from dasParent, which must not be null here.
        builder.phrase("foreign data wrapper", naming.nameToScript(server.element.dasParent!!.name))
      }
      appendOptions(server.element.options)
    }
  }
}
