package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.introspection.CheckUptodatenessIntrospectionTask
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DatabaseIntrospectionTask
import com.intellij.database.introspection.DatabaseObjectsIntrospectionTask
import com.intellij.database.introspection.IntrospectionMode
import com.intellij.database.introspection.IntrospectionTask
import com.intellij.database.introspection.RegularIntrospectionTask
import com.intellij.database.introspection.SchemasIntrospectionTask
import com.intellij.database.introspection.ServerObjectsIntrospectionTask
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ElementChecker
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ModelFun
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.util.TreePattern
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.sql.SQLException

/**
 * An introspector that reads the server's own catalogs with its queries. The tasks come down to
 * listing the namespaces and running a schema retriever over each schema to introspect.
 */
abstract class BaseNativeIntrospector<R : BasicModRoot, D : BasicDatabase, S : BasicSchema> protected constructor(
  context: DBIntrospectionContext,
  nature: Nature,
  dbms: Dbms,
  modelFactory: ModelFactory,
) : BaseIntrospector<R>(context, nature, dbms, modelFactory) {

  /** The current schema of the current database. */
  override val defaultScope: TreePattern
    get() = TreePattern(listOf(TreePattern.Entry("@", listOf("@"))))

  /**
   * Null when no database is marked current; if several are, the first one wins.
   */
  override fun getCurrentDatabase(): String? = root.allDatabases.firstOrNull { it.isCurrent }?.name

  /** Lists the databases and the schemas the connection sees, and applies them to the model. */
  protected abstract fun introspectNamespacesInTran(tran: DBTransaction)

  /** Introspects the schemas; whole is true when they are all the schemas in scope. */
  protected abstract fun introspectSchemasAuto(tran: DBTransaction, schemas: List<S>, whole: Boolean)

  /**
   * Nothing by default. introspectGeneral calls it only when the nature supports server objects;
   * introspectServerElements calls it regardless.
   */
  protected open fun introspectTheServerObjects(tran: DBTransaction) {
  }

  protected abstract fun createDatabaseRetriever(transaction: DBTransaction, database: D): AbstractDatabaseRetriever<D>

  protected abstract fun createSchemaRetriever(transaction: DBTransaction, schema: S): AbstractSchemaRetriever<S>

  /**
   * The task is not read: all namespaces are listed again.
   */
  override fun introspectNamespaces(transaction: DBTransaction, task: IntrospectionTask) {
    introspectNamespacesInTran(transaction)
  }

  override fun introspectGeneral(transaction: DBTransaction) {
    // Namespaces first, so the schemas exist in the model before they are introspected.
    introspectNamespacesInTran(transaction)
    if (nature.supportServerObjects) introspectTheServerObjects(transaction)
    // Null means every schema in scope, as a whole.
    introspectAutoInTran(transaction, null)
  }

  override fun introspectDatabase(transaction: DBTransaction, task: DatabaseIntrospectionTask) {
    // logWarn returns Unit, so an unknown database ends the task with a warning and nothing is
    // introspected.
    val database = reifyDatabase(transaction, task.databaseName) ?: return logWarn("No database to introspect (" + task.databaseDisplayName + ")")
    reportIntrospectingDatabase(database.name)
    // Unchecked: reifyDatabase gives a BasicDatabase, and the model must hold D for this to work.
    @Suppress("UNCHECKED_CAST")
    createDatabaseRetriever(transaction, database as D).process()
    // The database's own objects first, then only those of its schemas that are in scope.
    introspectAutoInTran(transaction, database.namespaces.filter { inIntrospectionScope(it) })
  }

  override fun introspectSchemas(transaction: DBTransaction, task: SchemasIntrospectionTask) {
    val database = reifyDatabase(transaction, task.databaseName) ?: return logWarn("No database to introspect (" + task.databaseDisplayName + ")")
    // Each missing schema is warned about and skipped; the rest still go.
    val schemas = task.schemaNames.mapNotNull { name -> reifySchema(transaction, database, name) ?: null.also { logWarn("No schema $name in " + task.databaseDisplayName) } }
    // An empty list is not passed on, because null or empty would mean every schema.
    if (schemas.isNotEmpty()) introspectAutoInTran(transaction, schemas)
  }

  /** The schemas that hold the named objects are introspected again. */
  override fun introspectRegularElements(transaction: DBTransaction, task: RegularIntrospectionTask) {
    val database = reifyDatabase(transaction, task.databaseName) ?: return logWarn("No database to introspect (" + task.databaseDisplayName + ")")
    // Paths without a schema are dropped, and the set makes each schema run once however many of
    // its objects are named.
    val schemaNames = task.objectPaths.mapNotNull { it.findParent(ObjectKind.SCHEMA, false)?.name }.toSet()
    // Schemas that are still unknown are skipped here without a warning.
    introspectAutoInTran(transaction, schemaNames.mapNotNull { reifySchema(transaction, database, it) })
  }

  override fun introspectServerElements(transaction: DBTransaction, task: ServerObjectsIntrospectionTask) {
    // Unlike introspectGeneral, this does not check nature.supportServerObjects.
    introspectTheServerObjects(transaction)
  }

  override fun introspectDatabaseObjects(transaction: DBTransaction, task: DatabaseObjectsIntrospectionTask) {
    // Only the database's own objects; its schemas are left as they are.
    val database = reifyDatabase(transaction, task.databaseName) ?: return logWarn("No database to introspect (" + task.databaseDisplayName + ")")
    @Suppress("UNCHECKED_CAST")
    createDatabaseRetriever(transaction, database as D).process()
  }

  /** Without namespaces, every schema in the introspection scope. */
  override fun introspectAutomatically(tran: DBTransaction, namespaces: Collection<BasicNamespace>?) {
    // Without a list, both the database and the schema must be in scope.
    val schemas = namespaces ?: root.allDatabases.filter { inIntrospectionScope(it) }.flatMap { db -> db.namespaces.filter { inIntrospectionScope(it) } }
    // Namespaces that are not schemas are dropped, and whole is true only when no list was given.
    @Suppress("UNCHECKED_CAST")
    introspectSchemasAuto(tran, schemas.filterIsInstance<BasicSchema>() as List<S>, namespaces == null)
  }

  /** Outdated objects are not told apart here: the schemas of the elements are introspected again. */
  override fun checkUptodate(transaction: DBTransaction, task: CheckUptodatenessIntrospectionTask) {
    // Walks each element up to its nearest schema; elements under no schema are dropped, and each
    // schema runs once.
    val schemas = task.elementsToCheck.derefElements()
      .mapNotNull { e -> generateSequence(e) { it.parent }.filterIsInstance<BasicSchema>().firstOrNull() }
      .distinct().toList()
    introspectAutoInTran(transaction, schemas)
  }

  override fun retrieveSchemasOfDatabase(transaction: DBTransaction, database: BasicDatabase) {
    // Lists the namespaces of every database, not just the one given.
    introspectNamespacesInTran(transaction)
  }

  /** A database the model does not know yet is looked for after listing the namespaces again. */
  override fun reifyDatabase(transaction: DBTransaction, databaseName: String): BasicDatabase? =
    findDatabase(databaseName) ?: run {
      // One retry after refreshing the namespaces; still null if the database is unknown.
      introspectNamespacesInTran(transaction)
      findDatabase(databaseName)
    }

  override fun findDatabase(databaseName: String): BasicDatabase? = ModelFun.lookupDatabase(root, databaseName)

  /** A schema the model does not know yet is looked for after listing the namespaces again. */
  override fun reifySchema(transaction: DBTransaction, database: BasicDatabase, schemaName: String): BasicSchema? =
    super.reifySchema(transaction, database, schemaName) ?: run {
      // One retry after refreshing the namespaces; still null if the schema is unknown.
      introspectNamespacesInTran(transaction)
      super.reifySchema(transaction, database, schemaName)
    }

  override fun introspectAuto(namespaces: Array<BasicNamespace>) {
    // An empty array means every schema in scope, the same as null.
    inTransactionUnit { tran -> introspectAutoInTran(tran, if (namespaces.isEmpty()) null else namespaces.toList()) }
  }

  override fun introspectServerObjects() {
    inTransactionUnit { tran -> introspectTheServerObjects(tran) }
  }

  override fun introspectNamespaces() {
    inTransactionUnit { tran -> introspectNamespacesInTran(tran) }
  }

  override fun introspectDatabaseSchemas(vararg databases: BasicDatabase) {
    // One transaction for all of them, but each call lists every namespace again, so n databases
    // mean n listings.
    inTransactionUnit { tran -> databases.forEach { retrieveSchemasOfDatabase(tran, it) } }
  }

  override fun introspectSessionState() {
    // The old session info is dropped before it is read anew.
    dropSessionInfo()
    introspectServerAndSessionInfo()
  }

  /** This introspector keeps no native definitions apart from the model's source texts. */
  override fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean): Map<BasicElement, Array<String>> = emptyMap()

  /**
   * This introspector gives no diagnostic text.
   */
  override fun collectDiagnosticInfo(elements: Iterable<BasicElement>): String? = null

  /** Builds model elements from the statements of the server's source texts. */
  protected val sqlHelper: SqlModelHelper = SqlModelHelper(SqlLanguageDialect.getIsoDialect())

  /** The first statement of the type in the text, parsed in the SQL helper's dialect; null when there is none or the dialect has no parser. */
  protected inline fun <reified T : SqlStatement> parseStatement(text: String): T? =
    SqlPsiElementFactory.createFileFromText(text, sqlHelper.dialect, project)?.let { PsiTreeUtil.findChildOfType(it, T::class.java) }

  /** A query failure is reported to the error sink, and the introspection goes on. */
  protected fun handleErrors(what: String, block: () -> Unit) {
    // Only SQLException is caught; any other exception stops the introspection.
    try {
      block()
    }
    catch (e: SQLException) {
      // Logged with the exception; the sink gets what and the message, e.g. "Query: <message>".
      logWarn("$what failed: ${e.message}", e)
      errorSink.consume("$what: ${e.message}", e)
    }
  }

  protected fun continueOnDbError(block: () -> Unit) {
    // Failures are reported under "Query".
    handleErrors("Query", block)
  }

  abstract inner class AbstractDatabaseRetriever<DD : D>(@JvmField val transaction: DBTransaction, @JvmField val database: DD) {
    /**
     * Does nothing by default; the multi-database introspectors run it before the database's
     * schemas.
     */
    open fun process() {
    }
  }

  abstract inner class AbstractSchemaRetriever<SS : S>(@JvmField val transaction: DBTransaction, @JvmField val schema: SS) {
    /**
     * FULL until something sets another mode.
     */
    var mode: IntrospectionMode = IntrospectionMode.FULL

    abstract fun process()

    /**
     * False by default, so a schema is introspected in full unless a subclass says otherwise.
     */
    open fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: SS): Boolean = false

    /** Changes the schema inside a model modification. */
    fun inSchema(block: (SS) -> Unit) {
      // Always the retriever's own schema, inside inModel.
      inModel { block(schema) }
    }

    /** Sets what the schema's queries are composed with; the queries here take the schema as a parameter, so nothing by default. */
    protected open fun prepareParameters() {
    }

    /** Searches the elements of the schema's families. */
    fun <T : BasicElement, D> searchInSchema(): ElementChecker<T, D> = searchInRoot()

    /** Runs the task that sets the source texts of the schema's objects. */
    fun writeSources(task: Runnable) {
      // The task runs inside the model's writeSources.
      model.writeSources(task)
    }
  }
}
