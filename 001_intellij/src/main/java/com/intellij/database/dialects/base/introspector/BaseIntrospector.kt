/*
 * Fills a modifiable database model by running introspection tasks over an attached connection,
 * leaving the per-kind work to DBMS-specific subclasses through abstract methods and overridable
 * hooks. The call order is init() to pick or create the model and scope, then attachToDB() to bind
 * a connection and facade, then introspect(). Each task is optimized and then run inside a
 * diagnostic section. Before a task runs, server info is loaded once per introspector and session
 * info once per attachment. A refresh task is expanded into concrete tasks, tasks the current
 * connection cannot serve go to the deferred queue, and the rest are dispatched inside a
 * transaction. Trace output goes to the diagnostic recorder and the audit logger only while
 * tracing is on, and a progress indicator, when present, gets status texts and cancellation
 * checks.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.dataSource.DBConnectionAccessibilityMatcher
import com.intellij.database.dataSource.DBConnectionAccessibilityMatchingService
import com.intellij.database.dataSource.DataSourceSchemaMapping
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.audit.DatabaseGlobalAuditService
import com.intellij.database.diagnostic.DataSourceDiagnosticRecorder
import com.intellij.database.diagnostic.DiagnosticMonitor
import com.intellij.database.diagnostic.DiagnosticSectionReference
import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.BelongingAreaKind
import com.intellij.database.introspection.BriefIntrospectionTask
import com.intellij.database.introspection.ServerInfoModifier
import com.intellij.database.introspection.CheckUptodatenessIntrospectionTask
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospectionOptions
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.DatabaseIntrospectionTask
import com.intellij.database.introspection.DatabaseObjectsIntrospectionTask
import com.intellij.database.introspection.DbmsMismatchException
import com.intellij.database.introspection.DefiniteIntrospectionTask
import com.intellij.database.introspection.ElevationIntrospectionTask
import com.intellij.database.introspection.FamilyFragment
import com.intellij.database.introspection.FragmentIntrospectionTask
import com.intellij.database.introspection.GeneralIntrospectionTask
import com.intellij.database.introspection.IntrospectionMetricKey
import com.intellij.database.introspection.IntrospectionMode
import com.intellij.database.introspection.IntrospectionTask
import com.intellij.database.introspection.IntrospectionTaskHelper
import com.intellij.database.introspection.IntrospectionTaskHelperFun
import com.intellij.database.introspection.IntrospectionTasks
import com.intellij.database.introspection.ListSchemasTask
import com.intellij.database.introspection.RefreshAffectedObjectsTask
import com.intellij.database.introspection.RegularIntrospectionTask
import com.intellij.database.introspection.SchemasIntrospectionTask
import com.intellij.database.introspection.ScopeIntrospectionTask
import com.intellij.database.introspection.ServerObjectsIntrospectionTask
import com.intellij.database.introspection.query.QueryStats
import com.intellij.database.layoutedQueries.DBFacade
import com.intellij.database.layoutedQueries.DBSession
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ElementChecker
import com.intellij.database.model.ElementSearchCache
import com.intellij.database.model.ModelFacade
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ModelFun
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicMultiDatabaseRoot
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.searchElement
import com.intellij.database.remote.jdba.core.ConnectionInfo
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.TreePattern
import com.intellij.database.util.TreePatternFun
import com.intellij.database.util.Version
import com.intellij.database.util.common.CollectionFun
import com.intellij.database.util.common.StringFun
import com.intellij.database.util.common.TimeAggEntry
import com.intellij.database.util.common.TimeMeter
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.PairConsumer
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

/**
 * R is the root type that subclasses work with: root casts model.root to R without a check, so a
 * subclass's R must match the root class of the model that ModelFacade yields for the DBMS.
 */
abstract class BaseIntrospector<R : BasicModRoot> protected constructor(
  @JvmField val context: DBIntrospectionContext,
  @JvmField val nature: Nature,
  @JvmField val dbms: Dbms,
  @JvmField protected val modelFactory: ModelFactory,
) : BaseIntroQueries(), DBIntrospector {

  val project: Project
    get() = context.project

  /**
   * Assigning options calls optionsAreSet, which may change the scope through changeScope; init()
   * later replaces introspectionScope with its own choice, so a scope that arrives through options
   * before init() does not survive it.
   */
  final override var options: DBIntrospectionOptions = BaseIntrospectionFunctions.DEFAULT_OPTIONS
    set(value) {
      field = value
      optionsAreSet(value)
    }

  /**
   * Defaults to a consumer that ignores every error, so nothing fails when no sink is assigned.
   */
  final override var errorSink: PairConsumer<String?, Throwable?> = PairConsumer<String?, Throwable?> { _, _ -> }

  /**
   * When null, every progress text update and cancellation check in this class is skipped.
   */
  final override var progressIndicator: ProgressIndicator? = null

  /**
   * Stays null until init(), which always stores a non-null pattern; while null,
   * inIntrospectionScope falls back to the namespace's isCurrent flag.
   */
  protected var introspectionScope: TreePattern? = null
  /**
   * Comes from the accessibility matching service in init(); whether it is non-null decides
   * isMetadataAccessDependsOnConnection.
   */
  protected var accessibilityMatcher: DBConnectionAccessibilityMatcher? = null

  override val isMetadataAccessDependsOnConnection: Boolean
    get() = accessibilityMatcher != null

  /**
   * Holds a DBMS-based placeholder only until init() replaces it with the data source name.
   */
  protected var dataSourceDisplayName: @NlsSafe String = dbms.displayName + " Data Source"

  /**
   * A non-null recorder turns tracing on whatever the logger level is, and it also receives the
   * section begin and end records.
   */
  var diagnosticRecorder: DataSourceDiagnosticRecorder? = null
    protected set

  /**
   * Reassigned three times: in init() to the data source logger, in attachToDB() to the connection
   * logger, and in detachFromDB() back to the data source logger.
   */
  protected var dbLogger: Logger? = null

  /**
   * Queue of tasks waiting for a connection that can serve them. Tasks enter through deferTask,
   * through introspectTheTasks when no connection is attached, and through introspectOneTaskInner
   * when applicability is too low; only processDeferredTasks takes them out.
   */
  protected val deferredTasks: MutableList<IntrospectionTask> = ArrayList<IntrospectionTask>()

  /**
   * Set once server info has been loaded and never reset in this class, so server info is read
   * only once per introspector.
   */
  private var serverInfoDone = false
  /**
   * Cleared by dropSessionInfo on detach, so session info is read again after each new attachment.
   */
  private var sessionInfoDone = false
  protected var serverObjectsDone = false

  /**
   * Reading the model before init() throws instead of returning null.
   */
  override val model: BasicModModel
    get() = myModel ?: throw IllegalStateException("The introspector is not initialized yet: model is not created")

  /**
   * A single cache shared by every checker that searchInRoot returns.
   */
  private val searchCache = ElementSearchCache()

  /**
   * Assigned in the trailing init block from the DBMS metamodel; it is used both to accept a given
   * model and to create a new one.
   */
  private val modModelClass: Class<out BasicModModel>

  protected var myModel: BasicModModel? = null
    private set

  /**
   * Built in init() from the chosen model's root; the database and deref extensions below throw if
   * they are used before init().
   */
  protected lateinit var taskHelper: IntrospectionTaskHelper

  override fun init(model: BasicModModel?, dataSource: LocalDataSource, introspectionScope: TreePattern?): BasicModModel {
    // The recorder is keyed by the data source id, so all introspection of one data source writes
    // into the same diagnostic record.
    diagnosticRecorder = DiagnosticMonitor.getRecorder(dataSource.uniqueId)
    dbLogger = DatabaseGlobalAuditService.logger(project, dataSource, null)
    val accessibilityMatchingService = service<DBConnectionAccessibilityMatchingService>()
    this.accessibilityMatcher = accessibilityMatchingService.getAccessibilityMatcher(dataSource)

    logFlow {
      """|
         |INTROSPECTION INIT:
         |>>Product:                ${ApplicationInfo.getInstance().fullApplicationName}
         |>>Project:                ${project.name}  ${if (project.isDefault) "(default)" else ""}
         |>>DBMS:                   ${dbms.displayName}
         |>>Accessibility matcher:  ${if (accessibilityMatcher != null) "presents" else "none"}
         |>>Connection bounds:      ${accessibilityMatcher?.driverBounds}
         |
      """.trimMargin().replace(">>", "\t")
    }

    if (myModel != null) throw IllegalStateException(javaClass.simpleName + " is already initialized")

    // A given model is reused only if it is non-null and its class fits modModelClass; otherwise a
    // fresh model is created for the DBMS.
    val theModel: BasicModModel =
      if (model != null && modelCanBeAccepted(model)) {
        trace("Given model is accepted")
        model
      }
      else {
        trace(if (model != null) "Given model is NOT accepted" else "No model given")
        // A rejected model is shelved before it is replaced, so the caller should use the returned
        // model rather than the one it passed in.
        model?.shelve(true)
        modelFactory.createModel(dbms, modModelClass)
      }

    dataSourceDisplayName = dataSource.name
    // The explicit scope wins, then a non-empty data source scope, and only then defaultScope.
    this.introspectionScope = selectIntrospectionScope(introspectionScope, dataSource.introspectionScope)
    // myModel is assigned only after every step above has succeeded, so an exception in them
    // leaves the introspector uninitialized.
    myModel = theModel
    // The helper is tied to the chosen model's root, so task-to-database lookups resolve against
    // that model.
    taskHelper = IntrospectionTaskHelper.prepareHelper(theModel.root)
    return theModel
  }

  /**
   * Accepts any model whose runtime class is modModelClass or a subclass of it; subclasses may
   * narrow or widen this rule.
   */
  protected open fun modelCanBeAccepted(model: BasicModModel): Boolean {
    return modModelClass.isAssignableFrom(model.javaClass)
  }

  /**
   * Always returns a non-null pattern. For example, with no explicit scope and an empty data
   * source scope, defaultScope is returned.
   */
  private fun selectIntrospectionScope(explicitlySpecifiedScope: TreePattern?, dataSourceScope: TreePattern): TreePattern {
    if (explicitlySpecifiedScope != null) {
      trace {
        if (explicitlySpecifiedScope == dataSourceScope)
          "Introspection scope is specified explicitly, but it is the same as the data source's one: $explicitlySpecifiedScope"
        else
          "Introspection scope is specified explicitly: $explicitlySpecifiedScope\nBTW the data source introspection scope was: $dataSourceScope"
      }
      return explicitlySpecifiedScope
    }
    if (dataSourceScope.isNotEmpty()) {
      trace("Introspection scope is from the data source: $dataSourceScope")
      return dataSourceScope
    }
    val scope = this.defaultScope
    trace("Introspection scope is default: $scope")
    return scope
  }

  @Deprecated("Use init()")
  @ApiStatus.ScheduledForRemoval
  fun changeScope(newIntrospectionScope: TreePattern?) {
    // A null scope, an empty scope, or a scope equal to the current one is ignored, so the scope
    // is never cleared through this method.
    if (newIntrospectionScope != null && !newIntrospectionScope.isEmpty() && newIntrospectionScope != introspectionScope) {
      introspectionScope = newIntrospectionScope
      logTrace("The introspection scope is changed to: $newIntrospectionScope")
    }
  }

  /**
   * An override that does not call the base method loses the options trace and the scope change.
   */
  protected open fun optionsAreSet(newOptions: DBIntrospectionOptions) {
    logOptions(newOptions)
    changeScope(newOptions.scope)
  }

  private fun logOptions(options: DBIntrospectionOptions) {
    trace {
      """|
         |Options:
         |>>Sources: ${options.sources.name}
         |>>SkipModelContentValidation: ${options.skipModelContentValidation}           
      """.trimMargin().replace(">>", "\t")
    }
  }

  /**
   * Runs the modifier inside model.modify and passes it this introspector's root, typed as R.
   */
  fun inModel(modifier: (R) -> Unit) {
    model.modify(BasicModRoot::class.java, ModelModifier<BasicModRoot> {
      modifier(root)
    })
  }

  /**
   * The cast is unchecked, so a wrong R shows up only as a ClassCastException where the root is
   * used.
   */
  @Suppress("UNCHECKED_CAST")
  val root: R
    get() = model.root as R

  fun checkProgressCanceled() {
    val progressIndicator = progressIndicator
    progressIndicator?.checkCanceled()
  }

  /**
   * With no indicator this does nothing, including the optional cancellation check; the check runs
   * before the text is set, so a cancelled run leaves the text unchanged.
   */
  protected fun setProgressIndicatorText(text: @Nls String, alsoCheckCanceled: Boolean = false) {
    val progressIndicator = progressIndicator
    if (progressIndicator == null) return
    if (alsoCheckCanceled) {
      progressIndicator.checkCanceled()
    }
    progressIndicator.text = text
  }

  /**
   * Connection, diagnostic section and facade are set together in attachToDB and cleared in
   * detachFromDB.
   */
  private var dbConnectionValue: DatabaseConnectionCore? = null
  private var dbConnectionLogReference: DiagnosticSectionReference? = null
  private var dbFacade: DBFacade? = null

  /**
   * These stay ZERO until the first attachment and are not reset on detach, so they keep the last
   * attached server's and driver's versions.
   */
  private var serverVersionValue: Version = Version.ZERO
  private var driverVersionValue: Version = Version.ZERO

  /**
   * True only after init() and while a connection is attached; server info loading depends on
   * this.
   */
  protected val initialized: Boolean
    get() = myModel != null && dbConnectionValue != null

  /**
   * The comparisons in this class rely on declaration order: none < inapplicable < partial < full.
   * A task runs at partial or full and is deferred at none or inapplicable.
   */
  enum class ConnectionApplicability {
    connNone,
    connInapplicable,
    connApplicablePartial,
    connApplicableFull
  }

  /**
   * Durations are reported in seconds through millisInSeconds, for example 1500 ms appears as
   * 1.500.
   */
  protected val timeMeter: TimeMeter<IntrospectionMetricKey> =
    TimeMeter<IntrospectionMetricKey>().apply { setMilliSecondsFormatter(Companion::millisInSeconds) }

  override fun attachToDB(connection: DatabaseConnectionCore) {
    // Identity comparison: attaching the very same connection object again is a no-op and does not
    // reset any state.
    if (this.dbConnectionValue === connection) {
      trace("Attempt to re-attach the same connection.")
      return
    }
    val connDbms = connection.dbms
    // The DBMS check comes before any detach, so a mismatching connection throws and the
    // previously attached connection stays in place.
    validateDbms(connDbms)
    if (this.dbConnectionValue != null) {
      detachFromDB()
    }

    val diagRecorder = diagnosticRecorder
    // Opens the "Database Connection" diagnostic section, which detachFromDB closes.
    dbConnectionLogReference = diagRecorder?.recordSectionBegin("Database Connection")

    this.dbConnectionValue = connection
    this.dbLogger = DatabaseGlobalAuditService.logger(project, connection)

    // Query statistics start fresh for each attachment; detachFromDB traces them and then clears
    // them.
    statistics = QueryStats()
    // All sessions and transactions of this attachment go through this facade, which holds a
    // single leased connection.
    val dbf: DBFacade = DBFacadeProvider.createFacadeWithSingleLeasedConnection(connection)
    this.dbFacade = dbf

    serverVersionValue = connection.version
    // The driver version comes from the facade's connection info, while the server version is read
    // from the connection itself.
    val driverVersionArray = dbf.connectionInfo.driverVersion.toArray()
    driverVersionValue = Version.of(*driverVersionArray)

    if (tracing) {
      val msg = """
              |Attached to database
              |>>DBMS:                 ${dbms.displayName}
              |>>Server version:       $serverVersionValue
              |>>Driver version:       $driverVersionValue
              |
        """.trimMargin()
      logFlow(msg.replace(">>", "\t"))
    }

    logMemory()
    // The hook runs after the connection, facade and versions are set, so subclasses may query the
    // database or read serverVersion here.
    initConnectionRelatedState()

    if (tracing) {
      val msg = "Connection-related state is initialized. The parameters map:\n" +
                parametersMap.entries.joinToString("\n") { "${it.key} = ${it.value}" } +
                (if (parametersMap.isEmpty()) "empty map" else "")
      trace(msg)
    }
  }

  /**
   * Throws DbmsMismatchException unless the connection's DBMS equals the DBMS this introspector
   * was built for.
   */
  protected open fun validateDbms(connectionDbms: Dbms) {
    if (dbms != connectionDbms) throw DbmsMismatchException(dbms, connectionDbms)
  }

  protected open fun initConnectionRelatedState() {
  }

  /**
   * Throws when no facade is attached instead of returning null.
   */
  val dbConnectionInfo: ConnectionInfo
    get() = (dbFacade ?: throw IllegalStateException("Not attached to DB facade")).connectionInfo

  protected val dbConnection: DatabaseConnectionCore?
    get() = dbConnectionValue

  val serverVersion: Version
    get() = serverVersionValue

  protected val driverVersion: Version
    get() = driverVersionValue

  override fun detachFromDB() {
    logFlow("Detaching from DB")

    // The deinit hook runs first, while the connection and facade are still attached, so
    // subclasses can still use them there.
    deinitConnectionRelatedState()
    logMemory()

    // The logger is taken from the connection's data source before the connection reference is
    // cleared; without a data source the connection logger stays in use.
    this.dbConnection?.connectionPoint?.dataSource?.let { dataSource: LocalDataSource ->
      dbLogger = DatabaseGlobalAuditService.logger(project, dataSource, null)
    }
    dbConnectionValue = null

    // The facade is detached after the connection field is cleared; any later inSession or
    // inTransaction call throws until the next attach.
    dbFacade?.detachFromDB()
    dbFacade = null

    statistics?.let {
      trace(it.sortedText)
      statistics = null
    }

    // Only session info is dropped; serverInfoDone stays set, so server info is not loaded again
    // on the next attach.
    dropSessionInfo()

    dbConnectionLogReference?.let {
      diagnosticRecorder?.recordSectionEnd(it)
    }
  }

  protected open fun deinitConnectionRelatedState() {
  }

  /**
   * After this call, the next task reloads session info through introspectSpecificSessionInfo;
   * subclasses clear their own session data in dropSpecificSessionInfo.
   */
  protected fun dropSessionInfo() {
    trace("Dropping the info")
    sessionInfoDone = false
    dropSpecificSessionInfo()
  }

  protected open fun dropSpecificSessionInfo() {
  }

  /**
   * Throws IllegalStateException when not attached; the block's result is returned through the
   * facade's session.
   */
  protected fun <T> inSession(block: (DBSession) -> T): T =
    (dbFacade ?: throw IllegalStateException("Not attached to DB facade")).inSession { dbSession -> block(dbSession) }

  protected fun inSessionUnit(block: (DBSession) -> Unit) {
    inSession(block)
  }

  protected fun <T> inTransaction(block: (DBTransaction) -> T): T =
    inTransaction((dbFacade ?: throw IllegalStateException("Not attached to DB facade")), block)

  protected fun inTransactionUnit(block: (DBTransaction) -> Unit) {
    inTransaction(block)
  }

  /**
   * Uses a facade session and hands it to the block as the transaction; no separate transaction is
   * opened here.
   */
  protected fun <T> inTransaction(dbFacade: DBFacade, block: (DBTransaction) -> T): T =
    dbFacade.inSession { dbSession -> block(dbSession) }

  /**
   * Returns a new collection of the given tasks, optimized in some way.
   * Original tasks should not be changed.
   * The optimization can be, for example, reordering.
   */
  protected open fun optimizeTasks(originalTasks: Collection<IntrospectionTask>): List<IntrospectionTask> {
    // Zero or one task skip reordering; larger collections go through reorderTasks, which
    // subclasses may override.
    return when (originalTasks.size) {
      0 -> emptyList<IntrospectionTask>()
      1 -> listOf<IntrospectionTask>(originalTasks.first())
      else -> reorderTasks(originalTasks)
    }
  }

  /**
   * Returns a new collection with the given tasks ordered in some suitable way. The original collection of tasks should not be changed.
   */
  protected open fun reorderTasks(originalTasks: Collection<IntrospectionTask>): List<IntrospectionTask> {
    // The copy keeps the caller's collection unchanged.
    val tasks = ArrayList<IntrospectionTask>(originalTasks)
    if (tasks.size > 1) {
      // sortBy is stable, so tasks with equal keys keep their relative order. For example,
      // [Regular, Schemas, Check] becomes [Check, Schemas, Regular]: up-to-date checks run first
      // and regular tasks run last.
      tasks.sortBy { task: IntrospectionTask ->
          when (task) {
            is CheckUptodatenessIntrospectionTask -> 0
            is RegularIntrospectionTask -> 3
            else -> 2
          }
        }
    }
    return tasks
  }

  /**
   * Returns the analyzer that determines which objects are to be refreshed.
   */
  protected open fun getAffectedObjectAnalyzer(): AffectedObjectAnalyzer {
    // Subclasses can supply their own analyzer to change which mentions survive into refresh
    // tasks.
    return BaseAffectedObjectAnalyzer(model, log)
  }

  private fun convertRefreshImpactees(task: RefreshAffectedObjectsTask): List<IntrospectionTask> {
    val analyzer = getAffectedObjectAnalyzer()
    // The analyzer may drop or merge mentions; an empty result means nothing needs refreshing and
    // no tasks are produced.
    val mentions = analyzer.analyze(task.impactees.mentions)
    if (mentions.isEmpty()) {
      return emptyList<IntrospectionTask>()
    }
    val tasks = prepareTasksForRefreshMentions(mentions)
    if (tracing) {
      val n = tasks.size
      val tasksDescription = when (n) {
        0 -> "No tasks"
        1 -> tasks.first().toString()
        else -> "$n tasks: \n${
          tasks.joinToString("") { "    $it\n" }
        }"
      }
      val msg = "Impactees #" + task.impactees.id + " transformed into " + tasksDescription
      logFlow(msg)
    }
    return tasks
  }

  /**
   * Root-area mentions become one task with database and schema both "@". The rest are split by
   * database on multi-database roots, or all placed under the database "@" otherwise.
   */
  private fun prepareTasksForRefreshMentions(mentions: Collection<AffectedObjectMention>): List<DefiniteIntrospectionTask> {
    val tasks: MutableList<DefiniteIntrospectionTask> = ArrayList<DefiniteIntrospectionTask>()
    val rootAuxMentions = mentions.filter { mention -> mention.belongingAreaKind == BelongingAreaKind.A_ROOT }
    if (rootAuxMentions.isNotEmpty()) {
      val rootAuxTask = prepareIntrospectionTaskForArea("@", "@", BelongingAreaKind.A_ROOT, rootAuxMentions)
      tasks.add(rootAuxTask)
    }
    val root: R = root
    if (root is BasicMultiDatabaseRoot) {
      // Mentions without a database name are skipped here on a multi-database root. For example,
      // mentions in db1.s1 and db2.s2 produce one schema task for each of these pairs.
      mentions.asSequence().filter { mention -> mention.databaseName != null }
        .groupBy { mention -> mention.databaseName }
        .forEach { entry ->
          prepareTasksForRefreshMentionsInOneDatabase(entry.key!!, entry.value, tasks)
        }
    }
    else {
      prepareTasksForRefreshMentionsInOneDatabase("@", mentions, tasks)
    }
    return tasks
  }

  private fun prepareTasksForRefreshMentionsInOneDatabase(
    databaseName: String,
    mentions: Collection<AffectedObjectMention>,
    tasks: MutableCollection<DefiniteIntrospectionTask>,
  ) {
    // Database-area mentions become a single task with schema "@" for the database.
    val auxMentions = mentions.filter { mention -> mention.belongingAreaKind == BelongingAreaKind.A_DATABASE }
    if (auxMentions.isNotEmpty()) {
      val task = prepareIntrospectionTaskForArea(databaseName, "@", BelongingAreaKind.A_DATABASE, auxMentions)
      tasks.add(task)
    }
    // Every mention with a schema name, whatever its area, is grouped into one schema-area task
    // per schema, and mentions without a schema name are left out of these groups.
    mentions.asSequence().filter { mention -> mention.schemaName != null }
      .groupBy { mention -> mention.schemaName }
      .forEach { entry ->
        val schemaName = entry.key
        val schemaMentions = entry.value
        val task = prepareIntrospectionTaskForArea(databaseName, schemaName!!, BelongingAreaKind.A_SCHEMA, schemaMentions)
        tasks.add(task)
      }
  }

  /**
   * Picks the task kind. In a schema area, a mention of a schema object itself forces a full
   * schema task. Otherwise, if the nature supports fragments, a fragment task with per-kind name
   * sets is built. Failing that, the whole area is introspected by kind.
   */
  private fun prepareIntrospectionTaskForArea(
    databaseName: String,
    schemaName: String,
    belongingAreaKind: BelongingAreaKind,
    mentions: Collection<AffectedObjectMention>,
  ): DefiniteIntrospectionTask {
    // The assert takes effect only when JVM assertions are enabled.
    assert(!mentions.isEmpty())
    val task: DefiniteIntrospectionTask
    if (belongingAreaKind == BelongingAreaKind.A_SCHEMA && CollectionFun.containsElements(
        mentions, { mention -> mention.objectKind == ObjectKind.SCHEMA }
      )
    ) {
      task = SchemasIntrospectionTask(databaseName, setOf<String>(schemaName))
    }
    else if (nature.supportFragmentIntrospection) {
      val fragments = formFamilyFragments(mentions)
      // The dropped flag is set if at least one mention is in DROPPED mode, which asks the
      // fragment introspection to look for removed objects.
      val hasDroppedObjects = CollectionFun.containsElements(
        mentions, { mention -> mention.objectMode == AffectedObjectMention.ObjectMode.DROPPED })
      task = FragmentIntrospectionTask(databaseName, schemaName, belongingAreaKind, fragments, hasDroppedObjects)
    }
    else {
      task = when (belongingAreaKind) {
        BelongingAreaKind.A_ROOT -> ServerObjectsIntrospectionTask(null, true)
        BelongingAreaKind.A_DATABASE -> DatabaseObjectsIntrospectionTask(databaseName, null, true)
        BelongingAreaKind.A_SCHEMA -> SchemasIntrospectionTask(databaseName, setOf<String>(schemaName))
      }
    }
    return task
  }

  /**
   * Groups names by kind and sorts them, which also removes duplicates. For example, TABLE b,
   * TABLE a, VIEW v and TABLE a become TABLE {a, b} and VIEW {v}.
   */
  private fun formFamilyFragments(mentions: Iterable<AffectedObjectMention>): Collection<FamilyFragment> {
    val groups = mentions.groupBy(AffectedObjectMention::objectKind, AffectedObjectMention::objectName)
    return groups.map { (kind, names) -> FamilyFragment(kind, names.toSortedSet()) }
  }

  /**
   * The base rule gives full applicability whenever a connection is attached and none otherwise;
   * subclasses can return the partial or inapplicable levels.
   */
  protected open fun checkConnectionApplicable(task: IntrospectionTask): ConnectionApplicability {
    return if (this.dbConnectionValue != null) ConnectionApplicability.connApplicableFull else ConnectionApplicability.connNone
  }

  /**
   * It is used to check if the given task is to be introspected immediately or it should be deferred.
   */
  fun checkTaskCanBeIntrospectedWithThisConnection(task: IntrospectionTask): Boolean {
    // Partial applicability is enough here, which matches the threshold introspectOneTaskInner
    // uses before it runs a task.
    return checkConnectionApplicable(task) >= ConnectionApplicability.connApplicablePartial
  }

  /**
   * Appends to the end of the queue, so deferred tasks are later taken in the order they were
   * deferred.
   */
  protected fun deferTask(task: IntrospectionTask) {
    deferredTasks.add(task)
    val n = deferredTasks.size
    logFlow("Deferred task (" + n + "'th in the queue): " + task)
  }

  override fun processDeferredTasks() {
    if (deferredTasks.isEmpty()) {
      trace("No deferred tasks in the queue.")
      return
    }
    // The snapshot lets the queue be changed while the tasks are filtered and run.
    val theDeferredTasks: Array<IntrospectionTask> = deferredTasks.toTypedArray<IntrospectionTask>()
    val applicableTasks = theDeferredTasks.filter { task -> checkTaskCanBeIntrospectedWithThisConnection(task) }.toList()
    if (!applicableTasks.isEmpty()) {
      trace("There are " + applicableTasks.size + " tasks that can be processed in this connection")

      // Tasks are taken out of the queue before they run; running them may defer new tasks, which
      // stay queued until the next call.
      for (it in applicableTasks) removedDeferredTask(it)
      introspectTheTasks(applicableTasks)
    }
    else {
      trace("No tasks from the queue can be processed with this connection")
    }
  }

  /**
   * Returns a copy, so callers cannot change the queue through it.
   */
  override fun listDeferredTasks(): List<IntrospectionTask> {
    return deferredTasks.toList()
  }

  /**
   * remove() uses equals and drops only the first matching entry.
   */
  private fun removedDeferredTask(task: IntrospectionTask) {
    deferredTasks.remove(task)
  }

  /**
   * The root is always in scope. Without a scope, only namespaces flagged as current count as in
   * scope.
   */
  protected fun inIntrospectionScope(namespace: BasicNamespace): Boolean {
    if (namespace is BasicRoot) {
      return true
    }
    val scope = introspectionScope
    return if (scope != null) DataSourceSchemaMapping.matches(scope, namespace) else namespace.isCurrent
  }

  /**
   * Logs the request and then hands the collection to introspectTheTasks, which applies
   * optimization and deferral.
   */
  final override fun introspect(tasks: Collection<IntrospectionTask>) {
    val n = tasks.size
    trace { StringFun.centerAndPadAsTitle("REQUEST WITH $n INTROSPECTION TASKS", 140, '=') }
    trace { "Requested tasks:" + tasks.joinToString("", "\n\t") }
    logModelInfo()

    introspectTheTasks(tasks)
  }

  protected fun introspectTheTasks(tasks: Collection<IntrospectionTask>) {
    val n1 = tasks.size
    val optimizedTasks = optimizeTasks(tasks)
    val n2 = optimizedTasks.size
    if (n2 != n1) {
      trace { "After optimization the number of tasks: $n2" }
    }

    // With no connection attached, every optimized task is queued and nothing runs.
    if (this.dbConnectionValue == null) {
      trace("Queuing tasks")
      deferredTasks.addAll(optimizedTasks)
      return
    }
    // k counts from 1 and is passed with the total to checkTask and to the task header traces.
    var k = 0
    for (task in optimizedTasks) {
      k++
      introspectOneTask(task, k, n2, true)
    }
  }

  /**
   * Skips optimization and the no-connection queueing. Under the base hooks, with no connection,
   * the call throws during server info loading unless server info was already loaded; in that case
   * the applicability check defers the task.
   */
  final override fun introspect(task: IntrospectionTask) {
    trace { StringFun.centerAndPadAsTitle("DOING A SINGLE TASK: " + task.name, 140, '=') }
    logModelInfo()
    introspectOneTask(task, 0, 0, false)
  }

  protected open fun logModelInfo() {
  }

  private fun introspectOneTask(task: IntrospectionTask, k: Int, n: Int, traceTaskHeader: Boolean) {
    // Each task gets its own diagnostic section, closed even when the task throws.
    doSection("Introspect:Task:" + task.name) {
      introspectOneTaskInner(task, k, n, traceTaskHeader)
    }
  }

  private fun introspectOneTaskInner(task0: IntrospectionTask, k: Int, n: Int, traceTaskHeader: Boolean) {
    var task = task0
    // The loop turns refresh tasks into concrete tasks until a task that can be dispatched
    // remains; server and session info are ensured on every pass, but their flags make repeated
    // passes cheap.
    while (true) {
      if (traceTaskHeader) {
        trace { StringFun.centerAndPadAsTitle("DOING A TASK [" + k + "/" + n + "]: " + task.name, 140, '=') }
      }

      logFlow {
        "Introspecting task: " + task
      }
      checkTask(task, k, n)
      introspectServerAndSessionInfo()

      // Only RefreshAffectedObjectsTask is expanded; any other task leaves the loop and goes to
      // the applicability check.
      if (task !is RefreshAffectedObjectsTask) break

      val convertedTasks = convertRefreshImpactees(task)
      when (convertedTasks.size) {
        0 -> {
          logTrace("Nothing found to refresh")
          return
        }

        1 -> {
          val newTask = convertedTasks.first()
          logTrace("This task was converted into a new task: $newTask")
          task = newTask
          continue
        }

        else -> {
          val tasksDescription = convertedTasks.joinToString("") { "    $it\n" }
          logTrace("This task was converted into ${convertedTasks.size} new tasks: $tasksDescription")

          // The first fully applicable task runs now, and all the others are deferred; if none is
          // fully applicable, every converted task is deferred and nothing runs.
          val firstTask = convertedTasks.firstOrNull { checkConnectionApplicable(it) == ConnectionApplicability.connApplicableFull }
          convertedTasks
            .filter {
              // The comparison is by identity, so only the chosen object is kept out of the queue,
              // even if another task equals it.
              it !== firstTask
            }
            .forEach { deferTask(it) }

          if (firstTask != null) {
            task = firstTask
            continue
          }
          return
        }
      }
    }

    // A task at partial applicability still runs here; only none or inapplicable sends it to the
    // queue, which is appended to directly without the deferTask log line.
    if (checkConnectionApplicable(task) <= ConnectionApplicability.connInapplicable) {
      trace("The current connection is not applicable to process this task, so this task is deferred.")
      deferredTasks.add(task)
      return
    }

    val taskToIntrospect = task
    // The task runs in a transaction on the attached facade.
    inTransactionUnit { transaction -> introspectInTran(transaction, taskToIntrospect) }
  }

  /**
   * Hook called before each task runs, with its 1-based position and the total; both are 0 for a
   * single task.
   */
  protected open fun checkTask(task: IntrospectionTask, k: Int, n: Int) {
  }

  /**
   * Resolved by taskHelper against the model that init() chose.
   */
  protected val IntrospectionTask.database: BasicDatabase?
    get() = taskHelper.databaseOf(this)

  protected val DefiniteIntrospectionTask.databaseIsKnown: Boolean
    get() = taskHelper.databaseIsKnown(this)

  protected fun ObjectPath.derefElements(): Sequence<BasicElement> {
    return IntrospectionTaskHelperFun.deref(taskHelper, this)
  }

  protected fun Collection<ObjectPath>.derefElements(): Sequence<BasicElement> {
    return IntrospectionTaskHelperFun.deref(taskHelper, this)
  }

  /**
   * The first matching branch wins, so when one task type extends another, the more specific
   * branch must stay above. A task that matches no branch does nothing here, and a refresh task
   * reaching this point is only logged as an error.
   */
  protected open fun introspectInTran(transaction: DBTransaction, task: IntrospectionTask) {
    when (task) {
      is BriefIntrospectionTask -> introspectNamespaces(transaction, task)
      is GeneralIntrospectionTask -> introspectGeneral(transaction)
      is ScopeIntrospectionTask -> introspectByScope(transaction, task)
      is ListSchemasTask -> introspectNamespaces(transaction, task)
      is DatabaseIntrospectionTask -> introspectDatabase(transaction, task)
      is SchemasIntrospectionTask -> introspectSchemas(transaction, task)
      is RegularIntrospectionTask -> introspectRegularElements(transaction, task)
      is ServerObjectsIntrospectionTask -> introspectServerElements(transaction, task)
      is DatabaseObjectsIntrospectionTask -> introspectDatabaseObjects(transaction, task)
      is FragmentIntrospectionTask -> introspectAllFragments(transaction, task)
      is ElevationIntrospectionTask -> introspectElevation(transaction, task)
      is CheckUptodatenessIntrospectionTask -> checkUptodate(transaction, task)
      is RefreshAffectedObjectsTask -> introspectionTaskMustBeTransformed(task)
    }
  }

  /**
   * Server info comes before session info; subclasses overriding this should keep that order if
   * session data depends on server data.
   */
  protected open fun introspectServerAndSessionInfo() {
    introspectServerInfo()
    introspectSessionInfo()
  }

  protected fun introspectServerInfo() {
    // The flag is set only after loading succeeds, so a failure is retried on the next task.
    if (serverInfoDone) return
    if (!initialized) throw IllegalStateException("Introspector is not initialized yet.")
    this.dbConnectionValue ?: throw IllegalStateException("Database is not attached yet.")

    logFlow("Retrieving server info")

    // Runs inside a model modification: the common server info modifier first, then the subclass
    // hook, both on the same root.
    inModel { root ->
      ServerInfoModifier(dbFacade!!).perform(root)
      introspectSpecificServerInfo(root)
    }
    serverInfoDone = true
  }

  protected open fun introspectSpecificServerInfo(root: R) {
  }

  private fun introspectSessionInfo() {
    // Loaded at most once per attachment; dropSessionInfo clears the flag on detach.
    if (sessionInfoDone) return

    logFlow("Retrieving session info")

    introspectSpecificSessionInfo()

    sessionInfoDone = true
  }

  protected open fun introspectSpecificSessionInfo() {
  }

  /**
   * Handles both brief tasks and schema-list tasks, and is also called first by introspectByScope.
   */
  protected abstract fun introspectNamespaces(transaction: DBTransaction, task: IntrospectionTask)

  protected abstract fun introspectGeneral(transaction: DBTransaction)

  protected abstract fun introspectDatabase(transaction: DBTransaction, task: DatabaseIntrospectionTask)

  protected abstract fun introspectSchemas(transaction: DBTransaction, task: SchemasIntrospectionTask)

  protected abstract fun introspectRegularElements(transaction: DBTransaction, task: RegularIntrospectionTask)

  protected abstract fun introspectServerElements(transaction: DBTransaction, task: ServerObjectsIntrospectionTask)

  protected abstract fun introspectDatabaseObjects(transaction: DBTransaction, task: DatabaseObjectsIntrospectionTask)

  /**
   * Wraps automatic introspection in a diagnostic section whose message lists namespace names. A
   * null or empty collection is described as unspecified, but it is still passed on to
   * introspectAutomatically as it was given.
   */
  protected fun introspectAutoInTran(tran: DBTransaction, namespaces: Collection<BasicNamespace>?) {
    val message: CharSequence =
      if (namespaces != null && namespaces.isNotEmpty())
        CollectionFun.dumpToLongCharSequence(namespaces, "namespace") { it.name }
      else "Namespaces are not specified"
    doSection("IntrospectAutomatically", message) {
      introspectAutomatically(tran, namespaces)
    }
  }

  /**
   * @param namespaces is null if we should introspect everything at the current level of introspection. Otherwise it should be introspected.
   */
  protected abstract fun introspectAutomatically(tran: DBTransaction, namespaces: Collection<BasicNamespace>?)

  /**
   * The default resolves the database and schemas and then elevates through introspectAutoInTran;
   * subclasses can replace the whole flow.
   */
  protected open fun introspectElevation(transaction: DBTransaction, task: ElevationIntrospectionTask) {
    introspectElevationCompatible(transaction, task)
  }

  protected abstract fun checkUptodate(transaction: DBTransaction, task: CheckUptodatenessIntrospectionTask)

  /**
   * Only traces the collected metrics, so nothing appears unless tracing is on.
   */
  override fun performFinalDiagnostics() {
    traceMetrics()
  }

  private fun introspectionTaskMustBeTransformed(task: IntrospectionTask) {
    logError(
      "This introspection task must be transformed into other tasks at the first stages:\n" +
      task.toString())
  }

  /**
   * Every checker returned shares one search cache for the life of this introspector.
   */
  protected fun <T : BasicElement, D> searchInRoot(): ElementChecker<T, D> {
    return searchElement(searchCache)
  }

  /**
   * Namespaces are refreshed first so the database's namespace list is current before it is
   * matched. Matching schemas are not introspected now: for each database in scope, one schema
   * task is queued and runs only when processDeferredTasks is called. For example, a scope
   * matching db1's s1 and s2 queues one task for db1 with {s1, s2}.
   */
  protected open fun introspectByScope(transaction: DBTransaction, task: ScopeIntrospectionTask) {
    introspectNamespaces(transaction, task)

    val taskScope = task.scope
    for (database in root.allDatabases) {
      if (TreePatternFun.contains(taskScope, database)) {
        val namespaces = database.namespaces

        val schemasToIntrospect: Set<String> = namespaces
          .asSequence()
          .filter { ns -> TreePatternFun.contains(taskScope, ns) }
          .map { ns -> ns.name }
          .toSet()
        if (schemasToIntrospect.isNotEmpty()) {
          val additionalTask = SchemasIntrospectionTask(IntrospectionTasks.getScopeName(database), schemasToIntrospect)
          deferTask(additionalTask)
        }
      }
    }
  }

  private fun introspectElevationCompatible(transaction: DBTransaction, task: ElevationIntrospectionTask) {
    // A database that cannot be reified is reported as a warning, and no exception is thrown.
    val db = reifyDatabase(transaction, task.databaseName)
    if (db == null) {
      logWarn("No database to introspect (" + task.databaseDisplayName + ")")
      return
    }

    val schemas = db.namespaces
    // An empty schema list triggers a retrieval of the database's schemas, after which the same
    // list is checked again.
    if (IntrospectionTaskHelperFun.isEmpty(schemas)) {
      retrieveSchemasOfDatabase(transaction, db)
      if (IntrospectionTaskHelperFun.isEmpty(schemas)) {
        logWarn("The database (" + task.databaseDisplayName + ") has no schemas")
        return
      }
    }

    val n = task.schemas.size
    val schemasToElevateLevels = ArrayList<SchemaLevel>(n)
    val unexistentSchemas = ArrayList<String>(0)
    // task.schemas maps each schema name to its requested level. Names missing from the database
    // are collected for the warning and do not stop the schemas that exist.
    for (entry in task.schemas) {
      val schema = db.findSchemaByName(entry.key)
      if (schema != null) {
        schemasToElevateLevels.add(SchemaLevel(schema, entry.value))
      }
      else {
        unexistentSchemas.add(entry.key)
      }
    }

    if (unexistentSchemas.isNotEmpty()) {
      val message: @Nls String = "Attempted to elevate levels in the database (" + task.databaseDisplayName + ") for " +
                                 n.toString() + " schemas: " + task.schemas.keys.joinToString() +
                                 "\nHowever, the following " + unexistentSchemas.size.toString() + " schemas don't exist: " +
                                 unexistentSchemas.joinToString() +
                                 "\nElevation will be perform to the following " + schemasToElevateLevels.size.toString() + " schemas: " +
                                 schemasToElevateLevels.joinToString()
      logWarn(message)
    }
    // When every requested schema is missing, the warning is logged and no introspection happens.
    if (schemasToElevateLevels.isEmpty()) {
      logWarn("No schemas to elevate levels.")
      return
    }

    introspectElevation(transaction, schemasToElevateLevels)
  }

  protected abstract fun retrieveSchemasOfDatabase(transaction: DBTransaction, database: BasicDatabase)

  /**
   * The default ignores the requested levels and runs automatic introspection of the listed
   * schemas.
   */
  protected open fun introspectElevation(transaction: DBTransaction, schemasToElevateLevels: Collection<SchemaLevel>) {
    introspectAutoInTran(transaction, schemasToElevateLevels.map { obj: SchemaLevel -> obj.schema })
  }

  /**
   * A missing database or schema is logged as an error and the task ends without work; root
   * fragments get only the database name.
   */
  private fun introspectAllFragments(transaction: DBTransaction, task: FragmentIntrospectionTask) {
    when (task.belongingAreaKind) {
      BelongingAreaKind.A_ROOT -> introspectRootFragments(transaction, task.databaseName, task.fragments, task.checkForDroppedObjects)
      BelongingAreaKind.A_DATABASE -> {
        val database: BasicDatabase = ModelFun.lookupDatabase(this.root, task.databaseName) ?: run {
          logError("Cannot refresh database fragment because no database " + task.databaseName)
          return
        }
        introspectDatabaseFragments(transaction, database, task.fragments, task.checkForDroppedObjects)
      }
      BelongingAreaKind.A_SCHEMA -> {
        val database: BasicDatabase = ModelFun.lookupDatabase(this.root, task.databaseName) ?: run {
          logError("Cannot refresh schema fragment because no database " + task.databaseName)
          return
        }
        val schema = ModelFun.lookupSchema(database, task.schemaName) ?: run {
          logError("Cannot refresh schema fragment because no schema " + task.schemaName)
          return
        }
        introspectSchemaFragments(transaction, database, schema, task.fragments, task.checkForDroppedObjects)
      }
      else -> {}
    }
  }

  /**
   * No-op by default, so root fragments are refreshed only by subclasses that override this.
   */
  protected open fun introspectRootFragments(
    transaction: DBTransaction,
    databaseName: String,
    fragments: Collection<FamilyFragment>,
    checkForDroppedObjects: Boolean,
  ) {
  }

  /**
   * No-op by default, so database fragments are refreshed only by subclasses that override this.
   */
  protected open fun introspectDatabaseFragments(
    transaction: DBTransaction,
    database: BasicDatabase,
    fragments: Collection<FamilyFragment>,
    checkForDroppedObjects: Boolean,
  ) {
  }

  /**
   * The default ignores the fragment list and the dropped flag and introspects the whole schema
   * automatically.
   */
  protected open fun introspectSchemaFragments(
    transaction: DBTransaction,
    database: BasicDatabase,
    schema: BasicSchema,
    fragments: Collection<FamilyFragment>,
    checkForDroppedObjects: Boolean,
  ) {
    introspectAutoInTran(transaction, setOf<BasicSchema>(schema))
  }

  /**
   * Resolves the database first; an unknown database yields null without a schema lookup.
   */
  protected fun reifySchema(transaction: DBTransaction, databaseName: String, schemaName: String): BasicSchema? {
    val database = reifyDatabase(transaction, databaseName)
    return if (database != null) reifySchema(transaction, database, schemaName) else null
  }

  /**
   * Looks the schema up by name first. Only the name "@" or an empty name falls back to the
   * current schema. For example, "@" is looked up literally and then falls back to the current
   * schema, while any other missing name gives null.
   */
  protected open fun reifySchema(transaction: DBTransaction, database: BasicDatabase, schemaName: String): BasicSchema? {
    var schema: BasicSchema? = null
    if (schemaName.length > 0) {
      schema = database.findSchemaByName(schemaName)
    }
    if (schema == null && (schemaName == "@" || schemaName.length == 0)) {
      schema = ModelFun.getCurrentSchema(database)
    }
    return schema
  }

  protected abstract fun reifyDatabase(transaction: DBTransaction, databaseName: String): BasicDatabase?

  protected abstract fun findDatabase(databaseName: String): BasicDatabase?

  protected inline fun measure(metricKey: IntrospectionMetricKey, operation: () -> Unit) {
    // Inline, so the operation's time is added to metricKey in timeMeter and the lambda is not
    // allocated.
    timeMeter.measure(metricKey, operation)
  }

  override val metrics: List<TimeAggEntry<IntrospectionMetricKey>>
    get() = timeMeter.metrics

  val metricsMap: Map<IntrospectionMetricKey, TimeAggEntry<IntrospectionMetricKey>>
    get() = timeMeter.metricsMap

  /**
   * The report is built only when tracing is on.
   */
  private fun traceMetrics() {
    traceBuildingString { b ->
      b.appendLine("Metrics:")
      b.appendLine(timeMeter.produceReport())
    }
  }

  /**
   * Records the section begin and end around the block, even when it throws; without a recorder
   * only the block runs.
   */
  inline fun doSection(name: String, block: () -> Unit) {
    val ref = diagnosticRecorder?.recordSectionBegin(name, null)
    try {
      block.invoke()
    }
    finally {
      ref?.let {
        diagnosticRecorder?.recordSectionEnd(it)
      }
    }
  }

  protected inline fun doSection(name: String, message: CharSequence?, block: () -> Unit) {
    val ref = diagnosticRecorder?.recordSectionBegin(name, message)
    try {
      block.invoke()
    }
    finally {
      ref?.let {
        diagnosticRecorder?.recordSectionEnd(it)
      }
    }
  }

  /**
   * Same as the inline variant, but it takes a Runnable.
   */
  protected fun doSection(name: String, message: CharSequence?, block: Runnable) {
    val ref = diagnosticRecorder?.recordSectionBegin(name, message)
    try {
      block.run()
    }
    finally {
      ref?.let {
        diagnosticRecorder?.recordSectionEnd(it)
      }
    }
  }

  /**
   * Resolves the message key through DatabaseBundle before the section starts.
   */
  protected fun doSectionWithStatusKey(
    name: String,
    message: CharSequence?,
    statusMajor: Boolean,
    @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String,
    block: () -> Unit,
  ) {
    val statusMessage = DatabaseBundle.message(progressWhatKey)
    doSectionWithStatus(name, message, statusMajor, statusMessage, block)
  }

  protected fun doSectionWithStatus(name: String, message: CharSequence?, statusMajor: Boolean, @Nls statusMessage: String, block: () -> Unit) {
    doSection(name, message) {
      doWithStatus(statusMajor, statusMessage, block)
    }
  }

  /**
   * pushState and popState restore the indicator's previous texts after the block, even when it
   * throws, so nested sections do not leave stale status text.
   */
  private fun doWithStatus(statusMajor: Boolean, @Nls statusMessage: String, block: () -> Unit) {
    val pi = progressIndicator
    pi?.pushState()
    pi?.reportStatusMessage(statusMajor, statusMessage)
    try {
      block.invoke()
    }
    finally {
      pi?.popState()
    }
  }

  /**
   * A major status sets the main text and clears the detail line; a minor status changes only the
   * detail line.
   */
  private fun ProgressIndicator.reportStatusMessage(statusMajor: Boolean, @Nls statusMessage: String) {
    if (statusMajor) {
      text = statusMessage
      text2 = null
    }
    else {
      text2 = statusMessage
    }
  }

  /**
   * The section name uses the kind code. The log text is the pluralized, lower-cased kind name, so
   * a kind named TABLE would give "Retrieving tables".
   */
  protected fun doSectionRetrieving(kind: ObjectKind, block: () -> Unit) {
    val name = "Retrieve:" + kind.code()
    val logMessage = "Retrieving " + StringUtil.pluralize(kind.name().lowercase(Locale.ENGLISH))
    val progressMessage = IntrospectionKindMessagesI18n.messageRetrieveObjects(kind)
    doSectionWithStatus(name, logMessage, false, progressMessage, block)
  }

  protected fun doSectionRetrieving(
    name: String,
    @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String,
    block: () -> Unit,
  ) {
    val logMessage = "Retrieving $name"
    doSectionWithStatusKey(name, logMessage, false, progressWhatKey, block)
  }

  /**
   * Opens a section without closing it; the caller must pass the reference to logSectionEnd, and a
   * finally block makes sure this also happens on an exception.
   */
  protected inline fun logSectionBegin(name: String, message: CharSequence? = null): DiagnosticSectionReference? =
    diagnosticRecorder?.recordSectionBegin(name, message)

  protected inline fun logSectionEnd(sectionReference: DiagnosticSectionReference?) {
    if (sectionReference != null) {
      diagnosticRecorder?.recordSectionEnd(sectionReference)
    }
  }

  /**
   * The message lambda runs only when tracing is on, so costly strings are not built otherwise.
   */
  protected inline fun logFlow(messageProducer: () -> String) {
    if (tracing) {
      logFlow(messageProducer.invoke())
    }
  }

  /**
   * Goes to the recorder as a flow record, unlike trace, and to the audit logger at FINE; both
   * happen only while tracing is on.
   */
  protected fun logFlow(message: String) {
    if (tracing) {
      diagnosticRecorder?.recordFlow(message)
      dbLogger?.fine(message)
    }
  }

  /**
   * Values are whole megabytes from integer division. With onlyIfSmall set, the line is written
   * only when free memory is below 64 MB, for example 40 MB free out of 512 MB allocated.
   */
  protected fun logMemory(onlyIfSmall: Boolean = false) {
    if (tracing) {
      val rt = Runtime.getRuntime()
      val maxMem = rt.maxMemory() / 1024 / 1024
      val allocatedMem = rt.totalMemory() / 1024 / 1024
      val freeMem = rt.freeMemory() / 1024 / 1024
      if (freeMem < 64 || !onlyIfSmall) {
        trace("Memory: " + freeMem + " M available from allocated " + allocatedMem + " M (max " + maxMem + " M)")
      }
    }
  }

  /**
   * These log helpers write to the diagnostic trace and also to the class logger at the named
   * level.
   */
  fun logTrace(message: String) {
    trace(message)
    log.trace(message)
  }

  fun logWarn(message: String) {
    trace(message)
    log.warn(message)
  }

  fun logWarn(message: String, exception: Throwable) {
    trace(message)
    log.warn(message, exception)
  }

  fun logError(message: String) {
    trace(message)
    log.error(message)
  }

  fun logError(message: String, exception: Throwable) {
    trace(message)
    log.error(message, exception)
  }

  override fun logMessage(message: String) {
    trace(message)
  }

  /**
   * On when a recorder exists or the audit logger's effective level is FINE or lower. For example,
   * a logger at FINE or ALL enables it, INFO does not, and a logger chain with no level set gives
   * null, which means off.
   */
  protected inline val tracing: Boolean
    get() = diagnosticRecorder != null ||
            dbLogger?.let { getEffectiveLevel(it) }?.intValue()?.let { level -> level <= TRACE_LEVEL_VALUE } == true

  protected inline fun traceBuildingString(builderAction: (StringBuilder) -> Unit) {
    if (tracing) {
      val b = StringBuilder()
      builderAction(b)
      trace(b.toString())
    }
  }

  protected inline fun trace(messageProducer: () -> String) {
    if (tracing) {
      trace(messageProducer.invoke())
    }
  }

  /**
   * Not gated by tracing: the recorder, if any, always gets the message, and the logger filters it
   * by level. The inline overloads add the tracing check.
   */
  fun trace(message: String) {
    diagnosticRecorder?.recordTrace(message)
    dbLogger?.fine(message)
  }

  /**
   * Writes a debug log line and, with an indicator, checks cancellation, sets the main text and
   * clears the detail line.
   */
  protected fun reportIntrospectingDatabase(@NlsSafe databaseName: String) {
    val logMessage = "Introspecting database $databaseName"
    log.debug(logMessage)

    val pi = progressIndicator ?: return

    pi.checkCanceled()
    pi.text = DatabaseBundle.message("introspector.progress.status.database", databaseName)
    pi.text2 = ""
  }

  protected fun reportIntrospectingSchema(
    @NlsSafe schemaName: String,
    mode: IntrospectionMode? = null,
    level: com.intellij.database.model.properties.Level? = null,
  ) {
    var logMessage = "Introspecting schema $schemaName"
    if (level != null) {
      logMessage += " at level " + level.level
    }
    mode?.let { logMessage += " in mode " + it.code }
    log.debug(logMessage)

    val pi = progressIndicator ?: return

    pi.checkCanceled()
    // Chooses one of eight bundle keys by mode and by whether a level is given. For example,
    // INCREMENT with a level uses the incremental key with the level suffix, formatted with the
    // schema name and level.level.
    val s = if (level != null) {
      when (mode) {
        IntrospectionMode.FULL -> DatabaseBundle.message("introspector.progress.status.main.full.L", schemaName, level.level)
        IntrospectionMode.INCREMENT -> DatabaseBundle.message("introspector.progress.status.main.inc.L", schemaName, level.level)
        IntrospectionMode.FRAGMENT -> DatabaseBundle.message("introspector.progress.status.main.frag.L", schemaName, level.level)
        null -> DatabaseBundle.message("introspector.progress.status.main.plain.L", schemaName, level.level)
      }
    }
    else {
      when (mode) {
        IntrospectionMode.FULL -> DatabaseBundle.message("introspector.progress.status.main.full", schemaName)
        IntrospectionMode.INCREMENT -> DatabaseBundle.message("introspector.progress.status.main.inc", schemaName)
        IntrospectionMode.FRAGMENT -> DatabaseBundle.message("introspector.progress.status.main.frag", schemaName)
        null -> DatabaseBundle.message("introspector.progress.status.main.plain", schemaName)
      }
    }
    pi.text = s
    pi.text2 = ""
  }

  protected fun reportIntrospectingSchemaUsingJdbc(@NlsSafe schemaName: String) {
    val logMessage = "Introspecting schema " + schemaName + " using JDBC metadata"
    log.debug(logMessage)

    val pi = progressIndicator ?: return

    pi.checkCanceled()
    pi.text = DatabaseBundle.message("introspector.progress.status.main.jdbc", schemaName)
    pi.text2 = ""
  }

  protected fun reportIntrospecting(
    @NonNls logWhat: String,
    @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String,
    vararg params: Any,
  ) {
    trace(logWhat)

    val pi = progressIndicator ?: return

    pi.checkCanceled()
    pi.text = DatabaseBundle.message(progressWhatKey, *params)
    pi.text2 = ""
  }

  /**
   * The log text is built from the pluralized kind name, while the progress text comes from the
   * kind's localized retrieve message.
   */
  fun reportRetrieving(kind: ObjectKind) {
    val logWhat = StringUtil.pluralize(kind.name().lowercase(Locale.ENGLISH))
    val progressMessage: @Nls String = IntrospectionKindMessagesI18n.messageRetrieveObjects(kind)
    reportStatusMessage("Retrieving $logWhat", progressMessage)
  }

  protected fun reportRetrieving(@NlsSafe logWhat: String, @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String) {
    reportStatus("Retrieving $logWhat", progressWhatKey)
  }

  fun reportRetrieving(
    @NlsSafe logWhat: String,
    @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String,
    vararg params: Any,
  ) {
    reportStatus("Retrieving $logWhat", progressWhatKey, *params)
  }

  /**
   * The given key overrides the progress text; without a key, the kind's retrieve message is
   * reused for the applying step.
   */
  protected fun reportApplying(kind: ObjectKind, @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressMessageKey: String? = null) {
    val logWhat = StringUtil.pluralize(kind.name().lowercase(Locale.ENGLISH))
    val progressMessage: @Nls String =
      if (progressMessageKey != null) DatabaseBundle.message(progressMessageKey)
      else IntrospectionKindMessagesI18n.messageRetrieveObjects(kind)
    reportStatusMessage("Applying " + logWhat, progressMessage)
  }

  protected fun reportApplying(
    @NlsSafe logWhat: String,
    @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressMessageKey: String,
    vararg params: Any,
  ) {
    reportStatus("Applying " + logWhat, progressMessageKey, *params)
  }

  protected fun reportStatusDetails(
    @NonNls logMessage: String,
    @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") statusDetailKey: String,
  ) {
    reportStatus("Status details: $logMessage", statusDetailKey)
  }

  protected fun reportStatusDetails(
    @NonNls logMessage: String,
    @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") statusDetailKey: String,
    vararg params: Any,
  ) {
    reportStatus("Status details: $logMessage", statusDetailKey, *params)
  }

  private fun reportStatus(@NlsSafe logMessage: String, @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressMessageKey: String, vararg params: Any) {
    val operationMessage = DatabaseBundle.message(progressMessageKey, *params)
    reportStatusMessage(logMessage, operationMessage)
  }

  private fun reportStatus(@NlsSafe logMessage: String, @NonNls @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressMessageKey: String) {
    val operationMessage = DatabaseBundle.message(progressMessageKey)
    reportStatusMessage(logMessage, operationMessage)
  }

  /**
   * Traces the log text; with an indicator, checks cancellation and replaces only the detail line,
   * keeping the main text.
   */
  protected fun reportStatusMessage(@NlsSafe logMessage: String, @Nls progressMessage: String) {
    trace(logMessage)
    val pi = progressIndicator ?: return
    pi.checkCanceled()
    pi.text2 = progressMessage
  }

  /**
   * Describes what a DBMS supports. supportFragmentIntrospection decides whether refresh mentions
   * become fragment tasks or whole-area tasks.
   */
  interface Nature {
    val supportServerObjects: Boolean
    val supportFragmentIntrospection: Boolean
    val supportFragmentKinds: Set<ObjectKind>
  }

  /**
   * Without fragment support, refresh mentions always turn into whole root, database or schema
   * tasks.
   */
  object DefaultNature : Nature {
    override val supportServerObjects: Boolean
      get() = true

    override val supportFragmentIntrospection: Boolean
      get() = false

    override val supportFragmentKinds: Set<ObjectKind> = emptySet()
  }

  companion object {
    private val decimalFormatSymbols: DecimalFormatSymbols
    private val mf: DecimalFormat

    /**
     * Locale.ROOT with explicit separators makes the output the same on every JVM locale: a dot
     * for decimals, a space for grouping, and three fraction digits.
     */
    init {
      decimalFormatSymbols = DecimalFormatSymbols(Locale.ROOT).apply {
        this.setDecimalSeparator('.')
        this.setGroupingSeparator(' ')
      }
      mf = DecimalFormat("#,##0.000", decimalFormatSymbols)
    }

    @JvmStatic
    fun millisInSeconds(milliSeconds: Long): String {
      return mf.format(milliSeconds / 1000.0)
    }

    @JvmField
    protected val TRACE_LEVEL: Level = Level.FINE

    /**
     * The tracing check compares the logger's effective level with this value.
     */
    @JvmField
    val TRACE_LEVEL_VALUE: Int = TRACE_LEVEL.intValue()

    /**
     * Walks up the parent chain until a logger with an explicit level is found, and returns null
     * if none has one.
     */
    fun getEffectiveLevel(logger: Logger): Level? {
      var level = logger.level
      if (level == null) {
        level = logger.parent?.let { getEffectiveLevel(it) }
      }
      return level
    }
  }

  init {
    // Runs after the property initializers above it, and only reads the constructor's dbms; it
    // assigns the val that was declared without an initializer.
    modModelClass = ModelFacade.forDbms(dbms).metaModel.apiClass
  }
}
