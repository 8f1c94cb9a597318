/*
 * Generates Exasol CREATE statements. It picks a producer for each kind of Exasol model element
 * and falls back to the base generator for any other element. Each producer writes into the shared
 * builder inside a coding block, using naming.nameToScript for identifiers and getSqlString for
 * string literals. Table output gains a distribute-by clause, and column specifications gain an
 * identity suffix. User and connection statements never carry real passwords and write the
 * password_unavailable placeholder instead.
 */
package com.intellij.database.scripting.exasol

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.exasol.ExasolConnection
import com.intellij.database.model.exasol.ExasolRole
import com.intellij.database.model.exasol.ExasolRoutine
import com.intellij.database.model.exasol.ExasolScript
import com.intellij.database.model.exasol.ExasolTable
import com.intellij.database.model.exasol.ExasolUser
import com.intellij.database.model.exasol.ExasolVirtualSchema
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingOptionStatic
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.phrase

internal class ExasolCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task) {
  override fun createProducer(element: BasicElement): CreateProducer<*> {
    return when (element) {
      is ExasolScript -> ExaCreateScript(element)
      is ExasolRoutine -> ExaCreateRoutine(element)
      is ExasolUser -> ExaCreateUser(element)
      is ExasolRole -> ExaCreateRole(element)
      is ExasolConnection -> ExaCreateConnection(element)
      is ExasolVirtualSchema -> ExaCreateVirtualSchema(element)
      else -> super.createProducer(element)
    }
  }

  override fun generateAdditionalTableItems(table: BasicTable) {
    if (table is ExasolTable) {
      // Names of columns flagged as distribution keys are joined with the default ", " separator,
      // so keys A and B give "A, B". With no such columns the result is empty and no clause is
      // written.
      val distKey = table.columns.jbi().filter { it.isDistKey }.joinToString { it.name }
      if (distKey.isNotEmpty()) builder.append("distribute by $distKey,")
    }
  }

  override fun makeNormalColumnSpecification(column: BasicLikeColumn): String? {
    var result = super.makeNormalColumnSpecification(column)
    // This is null when the column is not a table column or has no sequence identity.
    val i = (column as? BasicTableColumn)?.sequenceIdentity?.next
    // The suffix is added only when the base class produced a specification. With a next value of
    // 5 and the current-sequence-value option on, the specification ends in " identity(5)"; with
    // the option off it ends in a bare " identity".
    if (result != null && i != null) {
      result += if (context.options.get(ScriptingOptionStatic.CONSIDER_CURRENT_SEQUENCE_VALUE)) " identity($i)" else " identity"
    }
    return result
  }


  private inner class ExaCreateScript(element: ExasolScript) : CreateProducer<ExasolScript>(element) {
    override fun produce() {
      coding {
        // The script is emitted verbatim from its original source text, followed by a "/"
        // delimiter.
        builder.append(element.originalSourceText, CompositeText.Kind.ORIGINAL_TEXT)
        builder.append("/", CompositeText.Kind.SQL_DELIMITER, false)
      }
    }
  }

  private inner class ExaCreateRoutine(element: ExasolRoutine) : CreateProducer<ExasolRoutine>(element) {
    override fun produce() {
      coding {
        builder.append("${createOrReplace(ObjectKind.CONNECTION)} ", eoln = false)
        builder.append(element.originalSourceText, CompositeText.Kind.ORIGINAL_TEXT)
      }
    }
  }

  private inner class ExaCreateUser(element: ExasolUser) : CreateProducer<ExasolUser>(element) {
    override fun produce() {
      coding {
        // The user's real password is not written; the placeholder has to be replaced before
        // running the statement.
        builder.append("create user ${naming.nameToScript(element.name)} identified by password_unavailable")
      }
    }
  }


  private inner class ExaCreateRole(element: ExasolRole) : CreateProducer<ExasolRole>(element) {
    override fun produce() {
      coding {
        builder.append("create role ${naming.nameToScript(element.name)}")
      }
    }
  }

  private inner class ExaCreateConnection(element: ExasolConnection) : CreateProducer<ExasolConnection>(element) {
    override fun produce() {
      coding {
        // A null connection string is still written as a string literal through getSqlString, so
        // the TO clause is always present.
        builder.append("${createOrReplace(ObjectKind.CONNECTION)} connection ${naming.nameToScript(element.name)} to ${getSqlString(element.connectionString ?: "")}")
        // The user clause is written only when the connection has a user.
        element.user?.let {
          builder.append(" user ${getSqlString(it)} identified by password_unavailable")
        }
      }
    }
  }

  private inner class ExaCreateVirtualSchema(element: ExasolVirtualSchema) : CreateProducer<ExasolVirtualSchema>(element) {
    override fun produce() {
      val schema = element
      coding {
        // This opens "create virtual schema [if not exists] name using " on the current line,
        // followed by the adapter reference schema.adapter.
        builder.append(phrase("create virtual schema", ifNotExists(ObjectKind.SCHEMA), naming.nameToScript(schema.name), "using "), eoln = false)
        // A null adapter schema is passed to appendOrErr with the message "no adapter schema"; the
        // adapter name below works the same way.
        builder.appendOrErr(schema.adapterSchema?.let { naming.nameToScript(it) }, false) { "no adapter schema" }
        builder.append(".", eoln = false)
        builder.appendOrErr(schema.adapterName?.let { naming.nameToScript(it) }, false) { "no adapter script" }
        val properties = schema.properties
        // " with" is written only when the schema has properties.
        builder.append(if (properties.isEmpty()) null else " with")
        if (properties.isNotEmpty()) {
          // Each property is written on its own indented line as name = value, with the value
          // quoted through getSqlString.
          builder.indent { for (p in properties) builder.phrase(p.name, "=", getSqlString(p.value)) }
        }
      }
    }
  }
}
