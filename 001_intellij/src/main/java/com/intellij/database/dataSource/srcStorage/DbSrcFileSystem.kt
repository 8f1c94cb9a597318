package com.intellij.database.dataSource.srcStorage

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * The sources of database objects as files, kept in memory: `<project>/<data source>/<namespace>/<kind>/<name>.sql` below the
 * root, the project's part named by its location hash. Writing a file tells the listeners of `VirtualFileManager.VFS_CHANGES`.
 */
class DbSrcFileSystem : NewVirtualFileSystem() {
  /**
   * Unnamed and without a parent, so its path is empty and a child's path starts with the child's
   * own name.
   */
  private val root = DbSrcVirtualFile(this, "", null, true, "")

  override val protocol: String get() = PROTOCOL

  fun findFileByPath(path: String): VirtualFile? =
    path.split('/').filter { it.isNotEmpty() }.fold(root as VirtualFile?) { file, part -> file?.findChild(part) }

  /** The file of an object's source under [path], made with [text] (and the folders above it) when there is none. */
  fun createFile(path: String, text: String): VirtualFile {
    // An empty path leaves no parts, and parts.last() then throws NoSuchElementException.
    val parts = path.split('/').filter { it.isNotEmpty() }
    // Folders are made as needed; existing ones are reused.
    val folder = parts.dropLast(1).fold(root) { file, part -> file.child(part, true, "") }
    // An existing entry of that name is returned as it is, its originalText unchanged and text
    // ignored.
    return folder.child(parts.last(), false, text)
  }

  /**
   * Sent synchronously on the application message bus as a content change after the write.
   */
  internal fun fileWritten(file: VirtualFile) =
    ApplicationManager.getApplication().messageBus.syncPublisher(VirtualFileManager.VFS_CHANGES).after(listOf(VFileContentChangeEvent(this, file)))

  companion object {
    const val PROTOCOL: String = "dbsrc"

    private val instance = DbSrcFileSystem()

    @JvmStatic
    fun getInstance(): DbSrcFileSystem = instance

    /**
     * The path of an object's source: the parts from the project to the object's name; the first part that is null ends the
     * path (the path of the project's folder, or with no project, the root).
     */
    @JvmStatic
    fun getPath(project: Project?, dataSourceId: String?, namespace: String?, kind: ObjectKind?, name: String?): String {
      val parts = ArrayList<String>()
      // Example: project hash h, data source ds and a null namespace give "h/ds", and the later
      // parts are dropped even when set. With no project the path is "", the root.
      for (part in listOf(project?.locationHash, dataSourceId, namespace, kind?.toString(), name?.let { "$it.sql" })) parts += part ?: break
      return parts.joinToString("/")
    }

    /** The path of a database object's source in a data source. */
    @JvmStatic
    fun getPath(project: Project, dataSourceId: String, obj: DasObject): String =
      getPath(project, dataSourceId, generateSequence(obj.dasParent) { it.dasParent }.toList().reversed().joinToString(".") { it.name }.ifEmpty { "-" },
              obj.kind, obj.name)
  }
}

/** A file or folder of [DbSrcFileSystem]; a file remembers the text it was made with, its [originalText]. */
class DbSrcVirtualFile(private val fs: DbSrcFileSystem, private val name: String, private val parent: DbSrcVirtualFile?,
                       private val isDirectory: Boolean, val originalText: String) : VirtualFile() {
  private val childMap = ConcurrentHashMap<String, DbSrcVirtualFile>()
  /**
   * Starts as the original text in UTF-8 and is replaced whole on each write.
   */
  @Volatile private var content: ByteArray = originalText.toByteArray(Charsets.UTF_8)
  /**
   * Volatile, so a write's new content and stamp are seen by readers on other threads.
   */
  @Volatile private var stamp = System.currentTimeMillis()

  override fun getName(): String = name
  override fun getParent(): DbSrcVirtualFile? = parent
  override fun isDirectory(): Boolean = isDirectory
  /**
   * Example: a child of the root has path "<name>", and its child "<name>/<child>".
   */
  override fun getPath(): String = if (parent == null) "" else listOf(parent.path, name).filter { it.isNotEmpty() }.joinToString("/")
  override fun getUrl(): String = VirtualFileManager.constructUrl(DbSrcFileSystem.PROTOCOL, path)
  /**
   * The shown code never removes a file, so every file stays valid.
   */
  override fun isValid(): Boolean = true
  /**
   * Sorted by name, so the order is the same whatever the map's order.
   */
  override fun getChildren(): Array<VirtualFile> = childMap.values.sortedBy { it.name }.toTypedArray()
  override fun getLength(): Long = content.size.toLong()
  override fun getTimeStamp(): Long = stamp
  override fun getFileSystem(): NewVirtualFileSystem = fs
  /**
   * Returns the stored array itself, not a copy.
   */
  override fun contentsToByteArray(): ByteArray = content
  override fun getInputStream(): InputStream = content.inputStream()
  override fun findChild(name: String): VirtualFile? = childMap[name]

  /**
   * The content changes only when the stream is closed; bytes written before that are not visible.
   */
  override fun getOutputStream(requestor: Any?): OutputStream = object : ByteArrayOutputStream() {
    override fun close() {
      content = toByteArray()
      stamp = System.currentTimeMillis()
      // Listeners are told after content and stamp are set, so they read the new text.
      fs.fileWritten(this@DbSrcVirtualFile)
    }
  }

  /**
   * computeIfAbsent: concurrent calls for one name get the same file, and the first caller's
   * folder flag and text win.
   */
  internal fun child(name: String, directory: Boolean, text: String): DbSrcVirtualFile =
    childMap.computeIfAbsent(name) { DbSrcVirtualFile(fs, name, this, directory, text) }
}
