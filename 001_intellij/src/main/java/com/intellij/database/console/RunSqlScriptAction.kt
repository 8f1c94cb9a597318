/*
 * Runs SQL script files against one or more data source targets and reports progress to a console
 * and to notifications. perform opens the console, then prepare saves documents, refreshes the
 * files and remaps their dialects, and a background task calls performImpl. For each target,
 * performStepImpl connects through Runner.withConnected, parses each file into a ScriptModel, and
 * hands it to runScript. runScript splits the statements into runs of DML and non-DML, and
 * StatementConsumer feeds them to the Runner. Runner keeps the state those calls share: the
 * session runner, the last connection, the pending batch and its length, the batch-support flag
 * and a failure count that runScript drains into its counters.
 */
package com.intellij.database.console

import com.intellij.database.DatabaseBundle
import com.intellij.database.DatabaseNotifications
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceUiUtil
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.dataSource.connection.statements.Configuration
import com.intellij.database.dataSource.connection.statements.ReusableSmartStatement
import com.intellij.database.dataSource.connection.statements.SmartStatements
import com.intellij.database.dataSource.connection.statements.StandardExecutionMode
import com.intellij.database.dataSource.connection.statements.StandardResultsProcessors
import com.intellij.database.datagrid.ConsoleLogger
import com.intellij.database.datagrid.DataAuditors.PrintingAdapter
import com.intellij.database.editor.DatabaseEditorHelper
import com.intellij.database.model.DasObject
import com.intellij.database.psi.DbElement
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData
import com.intellij.database.script.ScriptModel
import com.intellij.database.script.TooLongStatementException
import com.intellij.database.util.DataSourceUtil
import com.intellij.database.util.DbImplUtil
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.DbSqlUtilCore
import com.intellij.database.util.DbUIUtil
import com.intellij.database.util.ErrorHandler
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.ObjectPaths
import com.intellij.database.util.SearchPath
import com.intellij.database.util.SqlDialects
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.ide.nls.NlsMessages
import com.intellij.lang.LanguageUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.tree.TokenSet
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlPsiFacade
import com.intellij.sql.util.SqlTokenRegistry
import com.intellij.util.ThrowableRunnable
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.JBIterable
import java.sql.SQLException
import java.sql.Statement
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.annotations.TestOnly

object RunSqlScriptAction {
  private const val BATCH_MAX_SIZE = 1000 // use 1 for single statements, Integer.MAX_VALUE for no limit
  /**
   * Upper limit in characters for the pending batch. Once the summed SQL length reaches 512000
   * after an add, statement() executes the batch.
   */
  private const val BATCH_MAX_LENGTH = 500 * 1024

  /**
   * Uses the file's name when there is one file, otherwise a count such as "3 files". firstLast
   * shortens the title to about 20 characters, and escapeMnemonics stops characters in the name
   * from being read as menu mnemonics.
   */
  private fun getTaskName(files: JBIterable<VirtualFile>): String {
    val title = if (files.size() == 1) files.iterator().next().name else "${files.size()} files"
    return DatabaseBundle.message("tab.title.run", StringUtil.escapeMnemonics(StringUtil.firstLast(title, 20)))
  }

  fun perform(project: Project, files: JBIterable<VirtualFile>, targets: List<Pair<LocalDataSource, ObjectPath?>>) {
    perform(project, getTaskName(files), files, targets)
  }

  /**
   * The same runnable is passed to the console as its rerun action, so a rerun repeats prepare and
   * starts a new background task. reporter is filled by runWithConsole before the runnable reads
   * it, and indicatorRef holds the running task's indicator.
   */
  fun perform(project: Project, taskName: String, files: JBIterable<VirtualFile>, targets: List<Pair<LocalDataSource, ObjectPath?>>) {
    val reporter = Ref.create<PrintingAdapter>(null)
    val indicatorRef = AtomicReference<ProgressIndicator?>()

    runWithConsole(project, taskName, files, indicatorRef, reporter, Runnable {
      prepare(project, files, targets)
      ProgressManager.getInstance().run(object : Task.Backgroundable(project, taskName, true, null) {
        override fun run(indicator: ProgressIndicator) {
          indicatorRef.set(indicator)
          performImpl(project, files, targets, reporter.get(), indicator)
        }
      })
    })
  }

  private fun runWithConsole(project: Project,
                             taskName: String,
                             files: JBIterable<VirtualFile>,
                             indicatorRef: AtomicReference<ProgressIndicator?>,
                             reporter: Ref<PrintingAdapter>,
                             runnable: Runnable) {
    // The console must exist first, because the runnable reads reporter.get() and would otherwise
    // get null.
    val consoleView = addConsole(project, taskName, files, runnable, indicatorRef)
    reporter.set(ConsoleLogger(consoleView))
    runnable.run()
  }

  /**
   * Targets run one after another. A ProcessCanceledException from one target is dropped unless
   * the indicator itself was canceled, in which case checkCanceled rethrows it and the remaining
   * targets are skipped.
   */
  fun performImpl(project: Project, files: JBIterable<VirtualFile>, targets: List<Pair<LocalDataSource, ObjectPath?>>,
                  reporter: PrintingAdapter, indicator: ProgressIndicator) {
    indicator.fraction = 0.0
    indicator.isIndeterminate = false

    for (target in targets) {
      try {
        performStepImpl(project, target.first, target.second, files, targets.size, reporter, indicator)
      }
      catch (pce: ProcessCanceledException) {
        indicator.checkCanceled()
      }
    }
  }

  /**
   * progressMultiplier is the number of targets, and runScript divides each file's fraction by it
   * times the number of files.
   */
  private fun performStepImpl(project: Project, dataSource: LocalDataSource, startDestination: ObjectPath?,
                              files: JBIterable<VirtualFile>, progressMultiplier: Int,
                              reporter: PrintingAdapter, indicator: ProgressIndicator) {
    val language = DbSqlUtilCore.getLanguage(dataSource)
    // Without an explicit destination, the schema comes from the database element linked to the
    // file. This is done only when files.single() yields a file, that is, when exactly one file is
    // given.
    val destination = startDestination ?: files.single()?.let { ObjectPaths.of(getTargetElement(project, it)) }
    val r = Runner(project, dataSource, destination, reporter)

    val displayName = destination?.displayName ?: ""
    // Choice index for the message: 1 selects the default-schema wording when there is no
    // destination, 0 selects the named one.
    val isDefaultSchema = if (destination == null) 1 else 0
    reportAndLog(project, reporter, MessageType.INFO,
                 DatabaseBundle.message("notification.content.connecting.to.choice", dataSource.getName(), displayName, isDefaultSchema))

    // runScript sets this once any statement group is seen, and the auto-sync below runs only
    // then.
    val doneAnything = Ref.create<Boolean>()
    r.withConnected(Runnable {
      indicator.checkCanceled()
      indicator.setText(r.dataSource.getName())
      // Without a session runner nothing can run for this target, so it reports the error and ends
      // this target's work.
      if (r.rr == null) {
        reporter.error(DatabaseBundle.message("notification.content.unable.to.acquire.connection"))
        return@Runnable
      }

      // total and chars stay -1 until the first file finishes; later files do not change them. The
      // summary shows total times the file count, so 3 files with 10 statements in the first show
      // 30 as the total.
      var total: Long = -1
      var chars: Long = -1
      var executed: Long = 0
      var failed: Long = 0
      var aborted = false
      val t0 = System.currentTimeMillis()
      for (file in files) {
        reportAndLog(project, reporter, MessageType.INFO, DatabaseBundle.message("notification.content.run", file.presentableUrl))
        // Slots: [0] statements run, [1] failures, [2] SQL characters read.
        val counter = longArrayOf(0, 0, 0)
        val t1 = System.currentTimeMillis()
        val psiFile = ReadAction.compute<PsiFile?, RuntimeException> { PsiManager.getInstance(project).findFile(file) }
        if (psiFile == null) {
          reporter.error(DatabaseBundle.message("notification.content.no.psi.for.file", file.name))
          continue
        }
        val scriptModel = ReadAction.compute<ScriptModel<*>, RuntimeException> {
          SqlPsiFacade.getInstance(project).createScriptModel(file, language)
        }
        try {
          runScript(r, scriptModel, reporter, indicator, counter, progressMultiplier * files.size(), doneAnything)
          if (total < 0) total = counter[0]
          if (chars < 0) chars = counter[2]
        }
        catch (e: ProcessCanceledException) {
          aborted = true
          break
        }
        finally {
          Disposer.dispose(scriptModel)
          executed += counter[0]
          failed += counter[1]
          // The per-file line is printed only for several files, because the summary below already
          // covers a single file.
          if (files.size() > 1) {
            val t2 = System.currentTimeMillis() - t1
            // Any failure gives ERROR. Otherwise an abort gives WARNING, and a clean run gives
            // INFO.
            val messageType = if (counter[1] > 0) MessageType.ERROR else if (aborted) MessageType.WARNING else MessageType.INFO
            reportAndLog(project, reporter, messageType,
                         DatabaseBundle.message("notification.content.choice.statements.executed.choice.failed.in.choice.aborted",
                                                dataSource.getName(), counter[0], total, if (total < 0) 0 else 1,
                                                counter[1], if (counter[1] > 0) 0 else 1, NlsMessages.formatDuration(t2),
                                                if (aborted) 0 else 1))
          }
        }
      }

      if (doneAnything.get() == true) {
        // The sync runs on a pooled thread, so it does not hold up the session callback.
        ApplicationManager.getApplication().executeOnPooledThread(Callable {
          DataSourceUtil.performAutoSyncTask(DataSourceUiUtil.preparePathBasedLoaderContext(project, dataSource, r.destination))
        })
      }

      val t3 = System.currentTimeMillis() - t0
      val messageType = if (failed > 0) MessageType.ERROR else if (aborted) MessageType.WARNING else MessageType.INFO
      reportAndLog(project, reporter, messageType,
                   DatabaseBundle.message("notification.content.summary.choice.statements.executed.choice.failed.in.choice.symbols.in.file.choice.aborted",
                                          executed, total * files.size(), if (total < 0) 0 else 1,
                                          failed, if (failed > 0) 0 else 1, NlsMessages.formatDuration(t3),
                                          chars, if (chars < 0) 0 else 1, if (aborted) 0 else 1))
    })
  }

  /**
   * Saving all documents makes the files on disk match the editors. The files are then refreshed
   * synchronously and without recursion before the dialect remap reads their languages.
   */
  fun prepare(project: Project, files: JBIterable<VirtualFile>, targets: List<Pair<LocalDataSource, ObjectPath?>>) {
    FileDocumentManager.getInstance().saveAllDocuments()
    VfsUtil.markDirtyAndRefresh(false, false, false, *files.toArray(VirtualFile.EMPTY_ARRAY))
    patchDialects(project, files, targets)
  }

  /**
   * Gathers the targets' distinct dialects in target order, leaving out the generic one. If none
   * remain, nothing changes. Otherwise each file whose language is not among them is mapped to the
   * first. For example, with targets in dialects A and B, a generic-SQL file becomes A and a file
   * already in B stays B.
   */
  fun patchDialects(project: Project, files: JBIterable<VirtualFile>, targets: List<Pair<LocalDataSource, ObjectPath?>>) {
    val sqlPsiFacade = SqlPsiFacade.getInstance(project)
    val preferredDialects = ContainerUtil.newLinkedHashSet<SqlLanguageDialect>(JBIterable.from(targets).transform { p -> DbSqlUtilCore.getSqlDialect(p.first) })
    val genericDialect = SqlDialects.getGenericDialect()
    preferredDialects.remove(genericDialect)
    val preferredDialect = preferredDialects.firstOrNull() ?: return

    val remapDialect = files.filter { !preferredDialects.contains(LanguageUtil.getLanguageForPsi(project, it)) }.toList()
    if (remapDialect.isNotEmpty()) {
      // Dialect mappings are changed inside a write action.
      WriteAction.run<RuntimeException>(ThrowableRunnable {
        for (file in remapDialect) {
          sqlPsiFacade.setDialectMapping(file, preferredDialect)
        }
      })
    }
  }

  /**
   * The data source itself maps to a null path, meaning its default schema, and a DasObject maps
   * to its own path. Any other object gives null so the caller can skip it.
   */
  @JvmStatic
  fun makeTargetPair(source: LocalDataSource, obj: Any): Pair<LocalDataSource, ObjectPath?>? {
    return if (obj === source) Pair.create<LocalDataSource, ObjectPath?>(source, null)
    else if (obj is DasObject) Pair.create<LocalDataSource, ObjectPath?>(source, ObjectPaths.of(obj))
    else null
  }

  private fun getTargetElement(project: Project, file: VirtualFile): DbElement? {
    return DbImplUtilCore.findElement(project, file)
  }

  /**
   * Each message goes both to a notification and to the console. ERROR and WARNING map to error
   * and warning output, and everything else to normal output.
   */
  private fun reportAndLog(project: Project, logger: PrintingAdapter, messageType: MessageType, message: String) {
    DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(message, messageType).notify(project)
    val contentType = if (messageType == MessageType.ERROR) ConsoleViewContentType.ERROR_OUTPUT else
      if (messageType == MessageType.WARNING) ConsoleViewContentType.LOG_WARNING_OUTPUT
      else ConsoleViewContentType.NORMAL_OUTPUT
    logger.println(message, contentType)
  }

  private fun addConsole(project: Project,
                         taskName: String,
                         files: JBIterable<VirtualFile>,
                         rerunRunnable: Runnable,
                         indicatorRef: AtomicReference<ProgressIndicator?>): ConsoleView {
    // the console is usable only while all the script files are still valid
    return DbUIUtil.addConsole(project, taskName, { files.all { it.isValid } }, rerunRunnable, indicatorRef)
  }

  /**
   * Test entry: runs one script model on one target with a no-op indicator and no auto-sync flag.
   * The model is disposed even if connecting fails.
   */
  @TestOnly
  fun runStatements(project: Project,
                    dataSource: LocalDataSource,
                    destination: ObjectPath?,
                    scriptModel: ScriptModel<*>,
                    reporter: PrintingAdapter) {
    val progress = EmptyProgressIndicator()
    val counter = LongArray(3)
    try {
      val r = Runner(project, dataSource, destination, reporter)
      r.withConnected(Runnable {
        progress.checkCanceled()
        progress.setText(r.dataSource.getName())
        if (r.rr == null) {
          reporter.error(DatabaseBundle.message("unable.to.acquire.connection"))
        }
        else {
          runScript(r, scriptModel, reporter, progress, counter, 1, null)
        }
      })
    }
    finally {
      Disposer.dispose(scriptModel)
    }
  }

  /**
   * Tracks whether the current group has started batching, and chooses between single execution
   * and adding to the Runner's batch.
   */
  private class StatementConsumer(val r: Runner) {
    var inBatch = false

    fun startGroup() {
      inBatch = false
    }

    /**
     * Runs whatever is still pending at the end of a group. Returns true when the group was
     * batched, so the caller updates progress only then.
     */
    fun endGroup(): Boolean {
      if (inBatch) {
        if (!r.batch.isEmpty()) r.withStatement(r::runBatch)
        return true
      }
      return false
    }

    /**
     * Predicts whether the next statement() call will execute something, so the caller can end the
     * row of progress dots first. For example, with 999 pending: 999+1 >= 1000 gives true,
     * matching statement(), where 1000 after the add is not below the limit.
     */
    fun wouldFlush(sql: String, forceSingle: Boolean): Boolean {
      return !r.batchUpdatesSupported || forceSingle ||
             r.batch.size + 1 >= BATCH_MAX_SIZE ||
             r.batchLength + sql.length >= BATCH_MAX_LENGTH
    }

    /**
     * Returns true when SQL was executed and false when it was only queued. On the single path,
     * any pending batch runs before this statement so the script order holds; runBatch returns at
     * once when batching is off or the batch is empty.
     */
    fun statement(sql: String, forceSingle: Boolean): Boolean {
      if (!r.batchUpdatesSupported || forceSingle) {
        r.withStatement {
          r.runBatch(it)
          r.runSingle(it, sql)
        }
      }
      else {
        inBatch = true
        r.addBatch(sql)
        if (r.batch.size < BATCH_MAX_SIZE &&
            r.batchLength < BATCH_MAX_LENGTH) {
          return false
        }
        else {
          r.withStatement(r::runBatch)
        }
      }
      return true
    }
  }

  /**
   * Fills counter[0] and counter[2] per statement, adds drained Runner failures to counter[1], and
   * leaves counter[0] and counter[1] as they are on entry. A TooLongStatementException is reported
   * and ends the script. The finally block picks up failures still counted when an exception
   * leaves the loop.
   */
  private fun runScript(r: Runner,
                        scriptModel: ScriptModel<*>,
                        reporter: PrintingAdapter,
                        progress: ProgressIndicator,
                        counter: LongArray,
                        progressMultiplier: Int,
                        doneAnything: Ref<Boolean>?) {
    try {
      val virtualFile = scriptModel.virtualFile
      val fileSize = virtualFile.length
      // The file length is in bytes and the offsets are in characters, so the average bytes per
      // character of the file's charset turns an offset into an estimated byte position.
      val averageBytesPerChar = virtualFile.charset.newEncoder().averageBytesPerChar()
      counter[2] = 0

      // Insert, update and delete are the only statement types that may be batched; every other
      // type is forced to run singly. The lookup is lazy, so it happens only when the first
      // statement is checked.
      val dmlSet = NotNullLazyValue.createValue {
        TokenSet.create(
          SqlTokenRegistry.findCompositeType("SQL_INSERT_STATEMENT"),
          SqlTokenRegistry.findCompositeType("SQL_UPDATE_STATEMENT"),
          SqlTokenRegistry.findCompositeType("SQL_DELETE_STATEMENT")
        )
      }

      fun notDml(dmlSet: NotNullLazyValue<out TokenSet>, it: ScriptModel.StatementIt<*>) = !dmlSet.value.contains(it.type())

      val consumer = StatementConsumer(r)
      // Splits the statements into consecutive groups by whether they are DML, so a batch never
      // spans a non-DML statement.
      for (itGroup in scriptModel.statements().split(JBIterable.Split.GROUP) { notDml(dmlSet, it) }) {
        doneAnything?.set(true)
        var fraction = -1.0

        // Ends the dot line left by the previous batched group.
        if (consumer.inBatch) reporter.print("")
        consumer.startGroup()

        for (statementIt in itGroup) {
          progress.checkCanceled()
          val sql = statementIt.text()
          counter[0]++
          counter[2] += sql.length.toLong()
          val curOffset = statementIt.rangeOffset() + statementIt.range().endOffset
          // Example: the statement ends at character 500, with 1 byte per character, a 1000-byte
          // file, 2 targets and 1 file: 500*1/1000/2 = 0.25.
          fraction = (curOffset * averageBytesPerChar / fileSize / progressMultiplier).toDouble()

          // Statements are echoed only until the group starts batching. After that, progress shows
          // as dots.
          if (!consumer.inBatch) {
            reporter.println(StringUtil.first(sql, 240, true), ConsoleViewContentType.USER_INPUT)
            progress.setText2(StringUtil.first(sql, 120, true))
          }
          if (consumer.wouldFlush(sql, notDml(dmlSet, statementIt)) && consumer.inBatch) {
            reporter.print("") // \n
          }

          if (consumer.statement(sql, notDml(dmlSet, statementIt))) {
            progress.setFraction(fraction)
          }
          else if (r.batch.size % 10 == 1) {
            reporter.rawPrint(".", ConsoleViewContentType.USER_INPUT) // visualize mounting of pending statements
          }

          // Failures are drained after every statement so they are counted even if a later step
          // throws.
          counter[1] += r.getAndResetFailCount()
        }
        if (consumer.inBatch && !r.batch.isEmpty()) reporter.print("") // \n
        if (consumer.endGroup()) {
          progress.setFraction(fraction)
        }
        counter[1] += r.getAndResetFailCount()
      }
    }
    catch (e: TooLongStatementException) {
      reporter.error(DatabaseBundle.message("0.increasing.memory.via.xmx.may.help.aborting", e.message))
    }
    finally {
      counter[1] += r.getAndResetFailCount()
    }
  }

  /**
   * One Runner serves one target and all of its files, so the batch, the batch flag and
   * prevConnection carry over from file to file.
   */
  private class Runner(val project: Project, val dataSource: LocalDataSource, val destination: ObjectPath?, val reporter: PrintingAdapter) {
    var rr: DatabaseSessionManager.Facade.Runner? = null
    /**
     * Remembers the connection last prepared, so the schema is set again only when the session
     * hands out a different one.
     */
    var prevConnection: Any? = null
    var failCount: Long = 0
    val batch = ArrayList<String>()
    var batchLength: Long = 0
    var batchUpdatesSupported: Boolean = false

    fun getAndResetFailCount(): Long {
      val result = failCount
      failCount = 0
      return result
    }

    /**
     * Batching is turned on only for non-Transact-SQL databases whose metadata reports
     * batch-update support. If checking fails, the error is reported and batching stays off.
     */
    fun init(connection: DatabaseConnection) {
      try {
        if (!dataSource.dbms.isTransactSql) {
          val metaData: RemoteDatabaseMetaData? = connection.remoteMetaData
          batchUpdatesSupported = metaData != null && metaData.supportsBatchUpdates()
          if (batchUpdatesSupported)
            reporter.print(DatabaseBundle.message("using.batch.mode.0.insert.update.delete.statements.max", BATCH_MAX_SIZE))
        }
      }
      catch (ex: Exception) {
        reporter.error(JdbcEngineUtils.getErrorInfo(ex, dataSource))
      }
    }

    fun prepare(connection: DatabaseConnection) {
      if (destination != null) {
        DatabaseEditorHelper.setCurrentSchemaSafe(DbImplUtil.getDatabaseDialect(dataSource), destination, connection)
      }
    }

    /**
     * Opens a synchronous multi-run session for the destination's search path, stores the runner,
     * runs init on its connection, then the body. Cancellation reports any collected errors and is
     * rethrown. Other exceptions are reported and swallowed.
     */
    fun withConnected(r: Runnable) {
      val handler = ErrorHandler()
      try {
        DatabaseSessionManager.getFacade(
          project,
          dataSource,
          null,
          SearchPath.of(destination),
          false,
          handler,
          DGDepartment.DATA_IMPORT
        ).multiRunSync {
          rr = it
          it.perform(::init)
          r.run()
        }
      }
      catch (e: ProcessCanceledException) {
        if (handler.hasErrors()) reporter.error(handler.summary)
        throw e
      }
      catch (e: Exception) {
        reporter.error(e)
      }
    }

    /**
     * Before the block runs, the destination schema is set when the connection differs from the
     * previous one. A new reusable statement is built for each call.
     */
    fun <T> withStatement(block: (ReusableSmartStatement<String>) -> T): T {
      return rr!!.perform { connection ->
        if (connection != prevConnection) {
          prepare(connection)
          prevConnection = connection
        }
        block(SmartStatements.poweredBy(connection).simple(Configuration.default).reuse())
      }
    }

    /**
     * Sums update counts over all results; -1 means none were seen. For example, results with
     * counts 3 and 0 print 3 rows affected, and results with none print only the time. The time is
     * measured when execute returns, before the results are read.
     */
    fun runSingle(statement: ReusableSmartStatement<String>, sql: String) {
      try {
        var updateTotal: Long = -1
        val timestamp = System.currentTimeMillis()
        statement.noisy().execute(sql, StandardExecutionMode.GENERIC).use { producer ->
          val executionTime = NlsMessages.formatDuration(System.currentTimeMillis() - timestamp)
          while (producer.advance()) {
            val count = producer.processCurrent(StandardResultsProcessors.updateCount(-1))
              .toInt()
            if (count >= 0) {
              if (updateTotal < 0) updateTotal = 0
              updateTotal += count.toLong()
            }
          }

          if (updateTotal >= 0) {
            reporter.print(DatabaseBundle.message("0.row.s.affected.in.1", updateTotal, executionTime))
          }
          else {
            reporter.print(DatabaseBundle.message("completed.in", executionTime))
          }
        }
      }
      catch (ex: Exception) {
        // A dead remote process turns into cancellation, which stops the file loop in
        // performStepImpl instead of letting later statements fail one by one.
        failCount++
        if (DbImplUtil.isRemoteProcessDown(ex)) {
          reporter.error(DatabaseBundle.message("connection.is.closed"))
          throw ProcessCanceledException()
        }
        reporter.error(JdbcEngineUtils.getErrorInfo(ex, dataSource))
      }
    }

    fun addBatch(sql: String) {
      batch.add(sql)
      batchLength += sql.length.toLong()
    }

    /**
     * Calls tryRunButch until the batch is empty. The finally block clears the batch and its
     * length even when an exception escapes, so no statement stays queued.
     */
    fun runBatch(statement: ReusableSmartStatement<String>) {
      if (!batchUpdatesSupported) return
      if (batch.isEmpty()) return

      try {
        while (!batch.isEmpty()) {

          tryRunButch(statement)
        }
      }
      finally {
        batchLength = 0
        batch.clear()
      }
    }

    /**
     * Adds every pending statement to the JDBC batch and executes it. If addBatch throws on
     * statement k, batching is turned off, runBatched is called with a count of k, statement k is
     * run singly, and the finally block removes the first k entries so runBatch's loop can go on.
     */
    private fun tryRunButch(statement: ReusableSmartStatement<String>) {
      if (batch.isEmpty()) return
      var batchCount = 0
      try {
        for (sql in batch) {
          batchCount++
          statement.addBatch(sql)
        }
        runBatched(batchCount, statement)
      }
      catch (e: SQLException) {
        batchUpdatesSupported = false
        if (batchCount > 0) {
          runBatched(batchCount, statement)
        }
        val s = batch[batchCount - 1]
        runSingle(statement, s)
      }
      finally {
        batch.subList(0, batchCount).clear()
      }
    }

    /**
     * Adds up the non-negative update counts and counts each EXECUTE_FAILED result as a failure.
     * For example, counts 1, 1 and EXECUTE_FAILED give "2 rows affected" and one failure. If the
     * whole batch throws, all batchCount statements are counted as failed.
     */
    private fun runBatched(batchCount: Int, statement: ReusableSmartStatement<String>) {
      if (batchCount == 0) return
      try {
        var updateCount: Long = 0
        val timestamp = System.currentTimeMillis()
        statement.noisy().executeBatch().use { producer ->
          while (producer.advance()) {
            val count = producer.processCurrent(StandardResultsProcessors.UPDATE_COUNT)
              .toInt()
            if (count >= 0) {
              updateCount += count.toLong()
              continue
            }
            if (count == Statement.EXECUTE_FAILED) {
              failCount++
            }
          }
        }
        val executionTime = NlsMessages.formatDuration(System.currentTimeMillis() - timestamp)
        if (updateCount == 0L) {
          reporter.print(DatabaseBundle.message("completed.in", executionTime))
        }
        else {
          reporter.print(DatabaseBundle.message("0.row.s.affected.in.1", updateCount, executionTime))
        }
      }
      catch (ex: Exception) {
        reporter.error(JdbcEngineUtils.getErrorInfo(ex, dataSource))
        failCount += batchCount.toLong()
      }
    }
  }
}
