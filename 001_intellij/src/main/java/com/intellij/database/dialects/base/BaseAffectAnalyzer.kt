/*
 * Works out which database objects a list of SQL PSI statements creates, alters or drops, and
 * returns them as Impactees. determineAffectedObjects picks a Determiner by whether the DBMS is
 * multi-database, feeds it every statement in order, reads the result and records a diagnostic
 * trace. Determiner routes batch blocks, DDL and call statements to per-kind handlers, which parse
 * names into innermost-first ScriptedName lists and pass them to acceptObject. The two concrete
 * determiners spread those lists over object, schema and database names in an ImpacteesBuilder, so
 * one determiner holds the state of one script and its impactees should be read after the last
 * statement.
 */
package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.diagnostic.DiagnosticMonitor
import com.intellij.database.dialects.SqlAffectAnalyzer
import com.intellij.database.dialects.base.introspector.BaseIntrospectionFunctions
import com.intellij.database.introspection.BelongingAreaKind
import com.intellij.database.introspection.BelongingAreaKind.A_DATABASE
import com.intellij.database.introspection.BelongingAreaKind.A_ROOT
import com.intellij.database.introspection.BelongingAreaKind.A_SCHEMA
import com.intellij.database.introspection.Impactees
import com.intellij.database.introspection.ImpacteesBuilder
import com.intellij.database.introspection.ObjectAffectionType
import com.intellij.database.introspection.ObjectAffectionType.WAS_ALTERED
import com.intellij.database.introspection.ObjectAffectionType.WAS_CREATED
import com.intellij.database.introspection.ObjectAffectionType.WAS_DROPPED
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.ModelFun
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.SearchPath
import com.intellij.database.util.common.NumberFun
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.descendants
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlAlterStatement
import com.intellij.sql.psi.SqlBatchBlock
import com.intellij.sql.psi.SqlCallStatement
import com.intellij.sql.psi.SqlConstraintDefinition
import com.intellij.sql.psi.SqlCreateIndexStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlDbElementType
import com.intellij.sql.psi.SqlDdlStatement
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlNameElement
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlRoutineDefinition
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.SqlTableDefinition
import com.intellij.sql.psi.impl.SqlCreateSynonymStatementImpl
import com.intellij.sql.psi.impl.SqlDropStatementImpl
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.util.text.nullize

/*
  SqlAffectAnalyzer implementation which determines the objects affected by a script.
  The per-statement analysis is located inside the Determiner class.
  Determiner instances keep the collected state.
 */
public open class BaseAffectAnalyzer : SqlAffectAnalyzer {
  override fun determineAffectedObjects(
    dataSource: DasDataSource,
    script: List<PsiElement>,
    searchPath: SearchPath?,
  ): Impactees {
    // An empty script returns at once, so no determiner is built and nothing is recorded in the
    // diagnostic monitor.
    if (script.isEmpty()) return Impactees.EMPTY

    val dbms = dataSource.dbms
    val determiner = prepareDeterminer(dbms, searchPath)
    // One determiner sees every statement in script order and accumulates into a single builder,
    // so results from earlier statements are kept alongside later ones.
    for (psiStatement in script) determiner.analyze(psiStatement)
    val impactees = determiner.impactees

    val uniqueId = dataSource.uniqueId
    // Every newline inside the script description and the impact text is followed by a tab, which
    // keeps multi-line values indented under their heading in the record.
    DiagnosticMonitor.record(uniqueId) {
      //language=text
      """
      |Analysing script: ${describeScript(script).replace("\n", "\n\t")}
      |Determined impact: ${impactees.toString().replace("\n", "\n\t")}
      """.trimMargin()
    }

    return impactees
  }

  private fun describeScript(script: List<PsiElement>): String {
    // The statement count comes first, then one tab-indented line per element naming its PSI
    // class.
    return NumberFun.toStringWithUnits(script.size, "statement") + ":" +
           script.joinToString("") { "\n\t- ${it.javaClass.simpleName}" }
  }

  /**
   * Open so that a dialect can return its own Determiner subclass with extra statement handlers.
   */
  protected open fun prepareDeterminer(dbms: Dbms, searchPath: SearchPath?): Determiner {
    val determiner = when {
      ModelFun.isMultiDatabase(dbms) -> MultiDatabaseDeterminer(searchPath)
      else -> SingleDatabaseDeterminer(searchPath)
    }
    return determiner
  }

  /**
   * Base dispatcher: concrete subclasses must implement acceptObject to collect a parsed name and
   * impactees to expose the collected result.
   */
  abstract class Determiner {
    open fun analyze(statement: PsiElement) {
      // Elements that are neither batch blocks nor statements are ignored.
      if (statement is SqlBatchBlock) return analyzeBatchBlock(statement)
      if (statement is SqlStatement) return analyzeStatement(statement)
    }

    protected open fun analyzeBatchBlock(block: SqlBatchBlock) {
      // Goes back through analyze, so blocks nested at any depth are unpacked.
      for (innerElement in block.children) analyze(innerElement)
    }

    protected open fun analyzeStatement(statement: SqlStatement) {
      if (statement is SqlDdlStatement) return analyzeDdlStatement(statement)
      if (statement is SqlCallStatement) return analyzeCallStatement(statement)
    }

    /**
     * The first matching branch wins and DDL of any other type adds nothing; indexes and triggers
     * count as alterations of the table their target names.
     */
    protected open fun analyzeDdlStatement(statement: SqlDdlStatement) {
      when (statement) {
        is SqlTableDefinition ->     handleIdentifier(WAS_CREATED, A_SCHEMA, statement.kind, statement.nameElement)
        is SqlRoutineDefinition ->   analyzeRoutineDefinition(statement)
        is SqlConstraintDefinition -> handleReference(WAS_ALTERED, null, statement.parentRef)
        is SqlAlterStatement ->       handleReference(WAS_ALTERED, null, statement.alterTargetReference)
        is SqlDropStatementImpl ->   analyzeDropStatement(statement)
        is SqlCreateIndexStatement ->    handleIdentifier(WAS_ALTERED, A_SCHEMA, ObjectKind.TABLE, statement.targetReference)
        is SqlCreateTriggerStatement ->  handleIdentifier(WAS_ALTERED, A_SCHEMA, ObjectKind.TABLE, statement.targetContextExpression)
        
        is SqlCreateSynonymStatementImpl -> analyzeCreateSynonym(statement)
      }
    }

    protected open fun analyzeRoutineDefinition(statement: SqlRoutineDefinition) {
      // A routine definition without a name element adds nothing.
      val nameElement = statement.nameElement ?: return
      handleIdentifier(WAS_CREATED, A_SCHEMA, ObjectKind.ROUTINE, nameElement)
    }

    protected open fun analyzeCreateSynonym(statement: SqlCreateSynonymStatementImpl) {
      // The first SqlReferenceExpression found in the statement is taken as the synonym name; when
      // there is none, handleIdentifier returns without recording.
      handleIdentifier(WAS_CREATED, A_SCHEMA, ObjectKind.SYNONYM, statement.child<SqlReferenceExpression>())
    }

    protected open fun analyzeCallStatement(statement: SqlCallStatement) {
      // calls are not analyzed by default
    }

    protected open fun analyzeDropStatement(statement: SqlDropStatementImpl) {
      // No area is given, so the kind comes from the drop target type, and the area is later
      // derived from whether the name carries a qualifier.
      handleIdentifier(WAS_DROPPED, null, statement.targetType, statement.targetExpression)
    }

    protected fun handleReference(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      ref: SqlReferenceExpression?,
      skipNames: Int = 0,
    ) {
      ref ?: return
      // The reference's kind is passed to nullize together with ANY; a null result leaves the kind
      // to the fallback in the overload that parses text.
      val objectKind = BaseIntrospectionFunctions.nullize(ref.getKind(), SqlDbElementType.ANY)
      handleIdentifier(actionType, affectAreaKind, objectKind, ref, skipNames)
    }

    // this method is used for SqlNameElement
    protected fun handleIdentifier(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind?,
      identifierElement: SqlNameElement?, skipNames: Int = 0,
    ) {
      identifierElement ?: return
      // The full element text is used, so qualifiers such as schema and database names reach the
      // parser.
      val identifierText = identifierElement.getText()
      handleIdentifier(actionType, affectAreaKind, objectKind, identifierText, identifierElement, skipNames)
    }

    // this method is used for identifiers given as text together with a PSI context
    protected fun handleIdentifier(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind?,
      identifierText: CharSequence?,
      psiContext: PsiElement,
      skipNames: Int = 0,
    ) {
      // Elements whose language is not a SQL dialect are parsed with the ISO dialect.
      val dialect = psiContext.language as? SqlLanguageDialect ?: SqlLanguageDialect.getIsoDialect()
      // Names the parser rejects, or that have no more than skipNames parts, are not recorded.
      val qi = parseQualifiedIdentifier(identifierText.toString(), dialect, psiContext.project, skipNames) ?: return
      // With no explicit kind, the area decides; with no area either, "s.t" parses to two parts
      // and becomes SCHEMA_OBJECT, while a bare "t" becomes UNKNOWN_OBJECT.
      val theKind: ObjectKind = objectKind ?:
                              when (affectAreaKind) {
                                null ->              if (qi.size >= 2) ObjectKind.SCHEMA_OBJECT else ObjectKind.UNKNOWN_OBJECT
                                A_ROOT ->            ObjectKind.UNKNOWN_OBJECT
                                A_DATABASE ->        ObjectKind.UNKNOWN_OBJECT
                                A_SCHEMA ->             ObjectKind.SCHEMA_OBJECT
                              }
      acceptObject(actionType, affectAreaKind, theKind, qi)
    }

    // a rename is handled as a drop plus a create
    protected fun handleRename(
      affectAreaKind: BelongingAreaKind?,
      oldReference: SqlReferenceExpression?,
      newIdentifierElement: SqlElement?,
    ) {
      // Renames without an old reference add nothing.
      oldReference ?: return
      val objectKind = BaseIntrospectionFunctions.nullize(oldReference.getKind(), SqlDbElementType.ANY)
      handleRename(affectAreaKind, objectKind, oldReference, newIdentifierElement)
    }

    protected fun handleRename(
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind?,
      oldIdentifierElement: SqlNameElement?,
      newIdentifierElement: SqlElement?,
    ) {
      oldIdentifierElement ?: return
      // Unlike handleIdentifier, a missing kind here always falls back to SCHEMA_OBJECT.
      val theKind = objectKind ?: ObjectKind.SCHEMA_OBJECT
      val dialect = oldIdentifierElement.language as? SqlLanguageDialect ?: SqlLanguageDialect.getIsoDialect()
      val project = oldIdentifierElement.project
      val oqi = parseQualifiedIdentifier(oldIdentifierElement.text, dialect, project)
      oqi ?: return
      // the old name is reported as dropped
      acceptObject(WAS_DROPPED, affectAreaKind, theKind, oqi)
      newIdentifierElement ?: return
      val sqi = parseQualifiedIdentifier(newIdentifierElement.text, dialect, project) ?: return
      if (sqi.isEmpty()) return
      // the new name keeps the qualifiers of the old one
      val nqi: List<ScriptedName> = buildList(oqi.size) {
        add(sqi[0])
        addAll(oqi.subList(1, oqi.size))
      }
      acceptObject(WAS_CREATED, affectAreaKind, theKind, nqi)
    }

    /**
     * qi lists name parts innermost first, so index 0 is the object itself and the following
     * entries are its qualifiers.
     */
    protected abstract fun acceptObject(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind,
      qi: List<ScriptedName>,
    )

    /**
     * Read once analysis is complete.
     */
    abstract val impactees: Impactees
  }

  // a class used for dbms which are not multi-database
  open class SingleDatabaseDeterminer(searchPath: SearchPath?) : Determiner() {
    /**
     * The first SCHEMA element of the search path, or null when the path is absent or has none.
     */
    protected val currSchema: ObjectPath? = searchPath?.elements?.firstOrNull { it.kind == ObjectKind.SCHEMA }
    /**
     * The builder gets no database, only the current schema.
     */
    protected val b = ImpacteesBuilder(null, currSchema)

    /**
     * Only one or two parts are accepted and anything else is dropped; for "sales.orders" qi is
     * [orders, sales], giving object orders in schema sales.
     */
    override fun acceptObject(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind,
      qi: List<ScriptedName>,
    ): Unit = when (qi.size) {
      1 -> acceptObject(actionType, affectAreaKind, objectKind, qi[0].name, qi[0].isQuoted, null, false)
      2 -> acceptObject(actionType, affectAreaKind, objectKind, qi[0].name, qi[0].isQuoted, qi[1].name, qi[1].isQuoted)
      else -> {}
    }

    protected fun acceptObject(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind,
      objectName: String,
      objectNameIsQuoted: Boolean,
      schemaName: String?,
      schemaNameIsQuoted: Boolean,
    ) {
      // without an explicit area, a schema-qualified name belongs to a schema
      val theAffectAreaKind = affectAreaKind ?: if (schemaName != null) A_SCHEMA else null
      b.include(actionType, theAffectAreaKind, objectKind, objectName, objectNameIsQuoted, schemaName, schemaNameIsQuoted)
    }

    /**
     * Each read calls build on the shared builder.
     */
    override val impactees get() = b.build()
  }

  // a class used for multi-database dbms
  open class MultiDatabaseDeterminer(searchPath: SearchPath?) : Determiner() {
    protected val currDatabase: ObjectPath
    protected val currSchema: ObjectPath
    protected val b: ImpacteesBuilder

    init {
      // The first search path element of any kind, from which the database and schema parents are
      // looked up.
      val currPath = searchPath?.elements?.firstOrNull()
      // fall back to the current database and schema placeholders
      currDatabase = currPath?.findParent(ObjectKind.DATABASE, false) ?: ObjectPath.create("@", ObjectKind.DATABASE)
      // The fallback schema is appended under whichever currDatabase was chosen, so the schema
      // path always sits below that database.
      currSchema = currPath?.findParent(ObjectKind.SCHEMA, false) ?: currDatabase.append("@", ObjectKind.SCHEMA)
      b = ImpacteesBuilder(currDatabase, currSchema)
    }

    /**
     * Up to three parts are mapped to object, schema and database; longer or empty lists add
     * nothing.
     */
    override fun acceptObject(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind,
      qi: List<ScriptedName>,
    ): Unit = when (qi.size) {
      1 -> acceptObject(actionType, affectAreaKind, objectKind, qi[0].name, qi[0].isQuoted, null, false, null, false)
      // nullize turns an empty qualifier into null, so "db..t" gives [t, "", db] with no schema,
      // and the area then stays null rather than A_SCHEMA.
      2 -> acceptObject(actionType, affectAreaKind, objectKind, qi[0].name, qi[0].isQuoted, qi[1].name.nullize(false), qi[1].isQuoted, null, false)
      3 -> acceptObject(actionType, affectAreaKind, objectKind, qi[0].name, qi[0].isQuoted, qi[1].name.nullize(false), qi[1].isQuoted, qi[2].name.nullize(false), qi[2].isQuoted)
      else -> {}
    }

    protected fun acceptObject(
      actionType: ObjectAffectionType,
      affectAreaKind: BelongingAreaKind?,
      objectKind: ObjectKind,
      objectName: String,
      objectNameIsQuoted: Boolean,
      schemaName: String?,
      schemaNameIsQuoted: Boolean,
      databaseName: String?,
      databaseNameIsQuoted: Boolean,
    ) {
      // without an explicit area, a schema-qualified name belongs to a schema
      val theAffectAreaKind = affectAreaKind ?: if (schemaName != null) A_SCHEMA else null
      b.include(actionType, theAffectAreaKind, objectKind, objectName, objectNameIsQuoted, schemaName, schemaNameIsQuoted, databaseName, databaseNameIsQuoted)
    }

    /**
     * Each read calls build on the shared builder.
     */
    override val impactees get() = b.build()
  }

  companion object {
    /**
     * With strict set to false the receiver itself can match, so the search starts with the
     * element and then looks through its descendants.
     */
    inline fun <reified P : PsiElement> PsiElement.child(): P? = PsiTreeUtil.findChildOfType(this, P::class.java, false)

    /**
     * Returns name parts innermost first after dropping the last skip parts of the written name,
     * or null when parsing fails or too few parts remain.
     */
    fun parseQualifiedIdentifier(str: String, dialect: SqlLanguageDialect, project: Project, skip: Int = 0): List<ScriptedName>? {
      val parsedNames: List<ScriptedName> =
        if (!str.contains('"') && !str.contains('[')) str.split('.').map{ ScriptedName(it, false) } // fast path for names without quoting
        else {
          // Quoted text is parsed as an expression, and every SqlIdentifier beneath it is
          // collected in tree order with its quoted flag; an expression that cannot be built
          // returns null.
          val expression = SqlPsiElementFactory.createExpressionFromText(str, dialect, project, null)
          expression?.descendants()?.filterIsInstance<SqlIdentifier>()?.map { ScriptedName(it.name, it.isQuotedIdentifier) }?.toList() ?: return null
        }

      // skip removes parts from the written end before reversal: "db.s.t" with skip 1 keeps [db,
      // s] and returns [s, db]; a skip of 3 or more returns null.
      if (parsedNames.size <= skip) return null
      val adjustedNames = if (skip <= 0) parsedNames else parsedNames.subList(0, parsedNames.size - skip)
      // The result is a reversed view of the list, so index 0 is the innermost name.
      return adjustedNames.asReversed() // asReversed() instead of reversed() to avoid object creation
    }
  }

  /**
   * One part of a qualified name together with whether it was written quoted.
   */
  data class ScriptedName(val name: String, val isQuoted: Boolean) {
    override fun toString(): String {
      // Quoted names are printed with a trailing "!" so they can be told apart in text output.
      return if (isQuoted) "$name!" else name
    }
  }
}
