package com.intellij.database.scripting.postgres

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.postgres.PostgresCollation
import com.intellij.database.model.postgres.PostgresDefType
import com.intellij.database.model.postgres.PostgresForeignDataWrapper
import com.intellij.database.model.postgres.PostgresForeignServer
import com.intellij.database.model.postgres.PostgresIndex
import com.intellij.database.model.postgres.PostgresOperator
import com.intellij.database.model.postgres.PostgresRole
import com.intellij.database.model.postgres.PostgresRoutine
import com.intellij.database.model.postgres.PostgresTable
import com.intellij.database.model.postgres.PostgresTableColumn
import com.intellij.database.model.postgres.PostgresTypeSubKind
import com.intellij.database.model.postgres.PostgresUserMapping
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.scripting.HeaderFooter
import com.intellij.database.scripting.Operation
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingOptionStatic
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.phrase

/** The producers as the create bodies beside this file name them. */
typealias PgCreateDefType = PostgresCreatingGenerator.PgCreateDefType
typealias PgCreateDefTypeCheck = PostgresCreatingGenerator.PgCreateDefTypeCheck
typealias PgCreateCollation = PostgresCreatingGenerator.PgCreateCollation
typealias PgCreateOperator = PostgresCreatingGenerator.PgCreateOperator
typealias PgCreateForeignDataWrapper = PostgresCreatingGenerator.PgCreateForeignDataWrapper
typealias PgCreateForeignServer = PostgresCreatingGenerator.PgCreateForeignServer

/**
 * PostgreSQL's creating generator: tables that inherit from others, roles, user mappings,
 * functions with their volatility, defined types, collations, operators, foreign data wrappers and servers.
 */
class PostgresCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : PostgresBaseCreatingGenerator(context, task) {

  /** Volatile is the default, so it is not written. */
  override fun getVolatilityKind(f: PostgresBaseRoutine): String? = (f as? PostgresRoutine)?.volatility?.takeIf { it != "volatile" }

  /**
   * The first matching type wins; an element of any other type goes to the base generator's
   * producers.
   */
  override fun createProducer(element: BasicElement): CreateProducer<*> = when (element) {
    is PostgresTable -> PgCreateTable(element)
    is PostgresIndex -> PgCreateIndex(element)
    is PostgresRole -> PgCreateRole(element)
    is PostgresUserMapping -> PgCreateUserMapping(element)
    is PostgresDefType -> PgCreateDefType(element)
    is PostgresCollation -> PgCreateCollation(element)
    is PostgresOperator -> PgCreateOperator(element)
    is PostgresForeignDataWrapper -> PgCreateForeignDataWrapper(element)
    is PostgresForeignServer -> PgCreateForeignServer(element)
    else -> super.createProducer(element)
  }

  /** The name with its schema, where the schema is written. */
  fun maybeQualified(schemaName: String?, name: String): String =
    (schemaName?.takeIf { useSchemaName(it) }?.let { naming.nameToScript(it) + "." } ?: "") + naming.nameToScript(name)

  /** Writes "options (name 'value', ...)" on a line of its own. */
  fun appendOptions(options: List<String>?) {
    // Null and empty lists write nothing, not even "options ()".
    if (options.isNullOrEmpty()) return
    builder.indented {
      // Each entry is split at its first '=' only; example: "host=a=b" gives host with the value
      // "a=b". An entry without '=' gets an empty value.
      builder.append("options (" + options.joinToString { val kv = it.split('=', limit = 2); kv[0] + " " + getSqlString(kv.getOrElse(1) { "" }) } + ")")
    }
  }

  /**
   * A column inherited from an ancestor gets a line only when it changes the inherited one: another
   * default, or not null where the ancestor allows null.
   */
  inner class PgCreateTable(element: PostgresTable) : CreateTable<PostgresTable>(element) {
    /**
     * Lets the body classes outside this file reach the outer generator; the other producers'
     * generator properties do the same.
     */
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    /**
     * Columns of other kinds are always written; a PostgreSQL column only when it is not inherited
     * unchanged.
     */
    override fun includeColumn(column: BasicTableColumn): Boolean = column !is PostgresTableColumn || isModifiedColumnFromAncestor(column)

    private fun isModifiedColumnFromAncestor(column: PostgresTableColumn): Boolean {
      // A column that no ancestor has by name is the table's own, so it is written.
      val inherited = findPropertyInAncestors(column) ?: return true
      // Example: ancestor column a nullable with default 0. A child a that is not null with
      // default 0 is written; a child a that is nullable with default 0 is skipped.
      return !PgCreateTableSameDefault(column)(inherited) ||
             column.isNotNull && !PgCreateTableColumnIsNotNull(inherited)
    }

    private fun findPropertyInAncestors(column: PostgresTableColumn): PostgresTableColumn? {
      val sameInAncestor = PgCreateTableSameColumnName<PostgresTableColumn>(column)
      // Ancestors are searched lazily in their listed order, and the first column with the name is
      // taken even if a later ancestor differs.
      return element.ancestors.asSequence().flatMap { it.children.filter(PostgresTableColumn::class.java) }.firstOrNull { sameInAncestor.test(it) }
    }

    /** "inherits (...)" after the columns when the table has ancestors. */
    override fun makeTableHeaderFooter(): HeaderFooter {
      val headerFooter = super.makeTableHeaderFooter()
      // Without ancestors, the base header and footer are returned unchanged.
      if (element.ancestors.isEmpty()) return headerFooter
      val inherits = "inherits (" + element.ancestors.joinToString(transform = PgCreateTableAncestorName(this)) + ")"
      // Any base footer goes on the line before "inherits (...)"; the ancestor names are joined
      // with ", ".
      return HeaderFooter(headerFooter.header, PgCreateTableFooterLine(headerFooter.footer) + inherits)
    }
  }

  /** An index lives in its table's schema, so its name is never qualified. */
  inner class PgCreateIndex(element: PostgresIndex) : CreateIndex<PostgresIndex>(element) {
    override fun qualifyName(): Boolean = false
  }

  inner class PgCreateRole(element: PostgresRole) : CreateProducer<PostgresRole>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    override fun produce() = coding { PgCreateRoleBody(this).invoke() }
  }

  inner class PgCreateUserMapping(element: PostgresUserMapping) : CreateProducer<PostgresUserMapping>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    override fun produce() = coding { PgCreateUserMappingBody(this).invoke() }
  }

  /**
   * A composite type lists its attributes, an enum its labels, a domain its base type with its
   * default and checks; a type of another kind is not written.
   */
  inner class PgCreateDefType(element: PostgresDefType) : CreateProducer<PostgresDefType>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    /** The checks of a domain are written inside its statement. */
    override fun register(root: Operation): Operation = registerThis(root).also { op ->
      for (check in element.children.filter(BasicCheck::class.java)) PgCreateDefTypeCheck(check).registerThis(op)
    }

    /**
     * The domain and enum headers are built here before the body runs, and the body writes the
     * rest.
     */
    override fun produce() = when (element.subKind) {
      PostgresTypeSubKind.COMPOSITE -> coding(block = PgCreateDefTypeCompositeBody(this))
      PostgresTypeSubKind.DOMAIN ->
        coding(block = PgCreateDefTypeDomainBody(this, phrase("create domain", currentScopeName(element), "as", script(element.dataType)), element))
      // Each label passes through PgCreateDefTypeEnumLabelQuoter before the labels are joined with
      // ", ".
      PostgresTypeSubKind.ENUM -> coding(block = PgCreateDefTypeEnumBody(
        this, "create type ${currentScopeName(element)} as enum (" + element.labels.joinToString(transform = PgCreateDefTypeEnumLabelQuoter) + ")"))
      else -> newCoding(PgCreateDefTypeProduceBody(this))
    }
  }

  inner class PgCreateDefTypeCheck(element: BasicCheck) : CreateProducer<BasicCheck>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    /**
     * There is no coding block here, as the class doc says a domain's checks go inside the
     * domain's statement.
     */
    override fun produce() = PgCreateDefTypeCheckBody(this, makeCheckSpecification(element))()
  }

  /** A collation whose two locales are the same is written with one locale. */
  inner class PgCreateCollation(element: PostgresCollation) : CreateProducer<PostgresCollation>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    /**
     * Both locales are passed either way; the flag tells the body when lc_collate equals lc_ctype.
     */
    override fun produce() = coding(block = PgCreateCollationBody(this, element.lcCollate == element.lcCType, element.lcCType, element.lcCollate))
  }

  /** The operand types and the function; an operand of unknown type is left out (a prefix operator has no left one). */
  inner class PgCreateOperator(element: PostgresOperator) : CreateProducer<PostgresOperator>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    override fun produce() {
      // The schema follows the same rule as maybeQualified, but realName is written as it is,
      // without nameToScript.
      val schema = element.schemaName?.takeIf { useSchemaName(it) }?.let { naming.nameToScript(it) + "." } ?: ""
      // Example: with an unknown left type, the list reads "rightarg = ..., function = ...". The
      // function is always listed, and a null one is written as "???".
      val args = listOfNotNull(element.leftType.takeIf { it != DataType.UNKNOWN }?.let { "leftarg = " + script(it) },
                               element.rightType.takeIf { it != DataType.UNKNOWN }?.let { "rightarg = " + script(it) },
                               "function = " + (element.function ?: "???"))
      coding(block = PgCreateOperatorBody(this, "create operator $schema${element.realName} (" + args.joinToString() + ")"))
    }
  }

  inner class PgCreateForeignDataWrapper(element: PostgresForeignDataWrapper) : CreateProducer<PostgresForeignDataWrapper>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    /** With the nested elements, the wrapper's servers follow it. */
    override fun register(root: Operation): Operation = registerThis(root).also {
      // Servers are prepared only when the nested-elements option is set, and they are registered
      // under root, not under the wrapper's operation.
      if (context.options[ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS]) {
        for (server in element.children.filter(PostgresForeignServer::class.java)) prepareElement(server, root)
      }
    }

    override fun produce() = coding(block = PgCreateForeignDataWrapperBody(this))
  }

  inner class PgCreateForeignServer(element: PostgresForeignServer) : CreateProducer<PostgresForeignServer>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    override fun produce() = coding(block = PgCreateForeignServerBody(this))
  }
}
