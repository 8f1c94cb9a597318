/*
 * Collects changed files of the DbSrcFileSystem into one shared dirty set, from editor document
 * edits and from VFS events. Each change emits into a debounced flow, and the collector drains the
 * set on the EDT. A pooled IO thread then groups the drained files by project and passes each
 * group to that project's tracker. The document listener is installed only while a project is
 * open, and its disposable in myAdded lets it be removed once.
 */
package com.intellij.database.dataSource.srcStorage

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.ide.impl.ProjectUtilCore
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.util.concurrency.AppJavaExecutorUtil
import com.intellij.util.containers.MultiMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

internal class DbSrcChangesTrackerApplication(val cs: CoroutineScope) : DbSrcChangesTrackerBase(
  null
) {
  private val myFileStatus = DbSrcFileStatus()
  private val myDirtyFiles: MutableSet<VirtualFile> = HashSet()
  /**
   * Replay 1 with DROP_OLDEST means tryEmit never fails and only the newest modality state is
   * kept, so a burst of edits collapses into one pending signal.
   */
  private val myUpdates: MutableSharedFlow<ModalityState> = MutableSharedFlow(
    1, 0, BufferOverflow.DROP_OLDEST,
  )

  /**
   * Holds the disposable that owns the document listener, or null when none is installed;
   * compare-and-set lets only one caller install it.
   */
  private val myAdded = AtomicReference<Disposable>()

  private val myListener: DocumentListener = object : DocumentListener {
    private val documentManager = FileDocumentManager.getInstance()

    override fun documentChanged(event: DocumentEvent) {
      val file = documentManager.getFile(event.getDocument())
      if (DbSrcUtilsCore.isDbSrcFile(file)) {
        fileDirty(file)
      }
    }
  }

  init {
    launchUpdater()

    val appConnection = ApplicationManager.getApplication().messageBus.connect(this)
    appConnection.subscribe(VirtualFileManager.VFS_CHANGES, object : BulkFileListener {
      override fun after(events: List<VFileEvent>) {
        for (event in events) {
          if (event.fileSystem is DbSrcFileSystem) fileDirty(event.file)
        }
      }
    })

    appConnection.subscribe(ProjectManager.TOPIC, object : ProjectManagerListener {
      override fun projectOpened(project: Project) {
        ensureListenerAdded()
      }

      override fun projectClosed(project: Project) {
        // The listener stays installed until the last open project closes.
        if (ProjectManager.getInstance().openProjects.isEmpty()) {
          ensureListenerRemoved()
        }
      }
    })

    if (ProjectUtilCore.getOpenProjects().isNotEmpty()) {
      ensureListenerAdded()
    }

    appConnection.subscribe(DataSourceStorage.TOPIC, DbSrcDataSourceListener(this))

    // Marks the application-wide root dirty so that one update is scheduled right after
    // construction.
    validate(null)
  }

  /**
   * Debounce waits for one quiet second before emitting, and collectLatest cancels an update still
   * in progress if a newer state arrives. The update runs on the EDT under the modality state
   * captured by the emitting call.
   */
  private fun launchUpdater() {
    cs.launch {
      myUpdates
        .debounce(1.toDuration(DurationUnit.SECONDS))
        .collectLatest { state ->
          withContext(Dispatchers.EDT + state.asContextElement()) {
            update()
          }
        }
    }
  }

  override val fileStatus: DbSrcFileStatus
    get() = myFileStatus

  fun validate(project: Project?) {
    // A null project gives the root path, which distributeUpdates treats as application-wide.
    val root: VirtualFile? = DbSrcFileSystem.getInstance().findFileByPath(DbSrcFileSystem.getPath(project, null, null, null, null))
    fileDirty(root)
  }

  fun ensureListenerAdded() {
    if (myAdded.get() == null) {
      val disposable = Disposer.newDisposable()
      // Only the thread that wins the swap registers the disposable and attaches the listener to
      // it.
      if (myAdded.compareAndSet(null, disposable)) {
        Disposer.register(this, disposable)
        EditorFactory.getInstance().getEventMulticaster()
          .addDocumentListener(myListener, disposable)
      }
    }
  }

  fun ensureListenerRemoved() {
    // getAndSet makes removal run once even when called repeatedly or concurrently.
    val disposable = myAdded.getAndSet(null)
    if (disposable != null) {
      Disposer.dispose(disposable)
    }
  }

  private fun fileDirty(file: VirtualFile?) {
    if (file == null || !DbSrcUtilsCore.isDbSrcFile(file)) {
      return
    }
    synchronized(myDirtyFiles) {
      myDirtyFiles.add(file)
    }
    // The modality is captured on the calling thread, so the later EDT update runs under that
    // caller's modality.
    val state = ModalityState.defaultModalityState()
    myUpdates.tryEmit(state)
  }

  internal fun update() {
    // Copy and clear happen under one lock, so files dirtied during distribution go into the next
    // batch.
    val files = synchronized(myDirtyFiles) {
      val files: List<VirtualFile> = ArrayList(this.myDirtyFiles)
      myDirtyFiles.clear()
      files
    }
    AppJavaExecutorUtil.executeOnPooledIoThread { this.distributeUpdates(files) }
  }

  override fun distributeUpdates(files: List<VirtualFile>) {
    // Files whose path yields no project holder are dropped, while a holder with a null project
    // becomes the null key.
    val byProject = MultiMap.create<Project?, VirtualFile?>()
    for (file in files) {
      val p = DbSrcUtils.getProject(file.getPath())
      if (p != null) {
        byProject.putValue(p.get(), file)
      }
    }
    // If any file is application-wide, this tracker handles those files, and then every open
    // project is updated. A project gets an empty group when it has no files. For example, with
    // files A (global) and B (project P), and P and Q open, this updates [A], then P gets [B] and
    // Q gets none.
    if (byProject.containsKey(null)) {
      updateFiles(byProject.get(null))
      val openProjects = ProjectManager.getInstance().openProjects
      for (project in openProjects) {
        updateFiles(project, byProject.get(project))
      }
    }
    else {
      for ((key, value) in byProject.entrySet()) {
        updateFiles(key!!, value)
      }
    }
  }

  companion object {
    private fun updateFiles(project: Project, pFiles: MutableCollection<VirtualFile?>) {
      // The project check and tracker lookup run inside a read action, so closed or disposed
      // projects are skipped and their files are not forwarded.
      val tracker = ReadAction.compute<DbSrcChangesTrackerBase?, RuntimeException?>(
        ThrowableComputable {
          if (project.isDisposed() || !project.isOpen()) null
          else DbSrcChangesTrackerBase.getInstanceBase(project)
        },
      )
      tracker?.updateFiles(pFiles)
    }
  }
}
