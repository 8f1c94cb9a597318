/*
 * Lazily builds a temporary directory on disk containing a read-only "whats-new.http" file plus
 * any extra files contributed through EP_NAME, and hands the file out as a VirtualFile. The file
 * and directory references are cached and guarded by one lock. When the extension point changes, a
 * background job deletes the cached file and clears it, so the next call to whatsNewFile builds a
 * fresh directory. Disposal removes the last directory that was recorded.
 */
package com.intellij.httpClient.http.request.notification

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.NioFiles
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.io.createParentDirectories
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.io.path.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val LOG = Logger.getInstance(HttpClientWhatsNewContentService::class.java)

@Service
internal class HttpClientWhatsNewContentService(
  private val scope: CoroutineScope,
) : Disposable {
  private var file: VirtualFile? = null
  private var directory: VirtualFile? = null
  // Serialises the getter and the extension-change coroutine, which both read and write file.
  private val lock = ReentrantLock()

  init {
    EP_NAME.addChangeListener(
      {
        // The deletion runs on the IO dispatcher because it touches the disk.
        scope.launch(Dispatchers.IO) {
          // Drop the generated file so it is rebuilt from the current providers
          lock.withLock {
            file?.let { deleteFile(it) }
            file = null
          }
        }
      },
      this
    )
  }

  @get:RequiresBackgroundThread
  val whatsNewFile: VirtualFile?
    get() {
      lock.withLock {
        val file = file
        // A cached file that has been deleted from disk counts as missing and is rebuilt.
        if (file != null && file.exists()) {
          return file
        }

        // Any failure is logged, and the fields keep their previous values, which the method then
        // returns.
        try {
          val path = createDirectory()
          // The refresh lets the virtual file system see the files that were just written on disk.
          val dir = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path)
          val file = dir?.findChild("whats-new.http")

          this.directory = dir
          this.file = file
        }
        catch (e: Exception) {
          LOG.warn("Cannot create whats new directory", e)
        }

        return this.file
      }
    }

  // Returns the cached file without locking or creating anything, so it is null until whatsNewFile
  // has succeeded, or after a change to the extensions.
  val whatsNewFileIfCreated: VirtualFile?
    get() {
      return file
    }

  private fun createDirectory(): Path {
    // Each call creates a new temporary directory rather than reusing an earlier one.
    val tempDir = FileUtil.createTempDirectory("whats-new-dir", null).toPath()

    val path = tempDir.resolve("whats-new.http")
    val file = Files.createFile(path.createParentDirectories())
    file.writeText(getWhatsNewFileContent())
    // Only the main file is made read-only; the additional files stay writable.
    NioFiles.setReadOnly(file, true)

    EP_NAME.extensionList
      .flatMap { it.additionalFiles }
      .forEach {
        // If two contributions share a subPath, createFile fails with an exception, which the
        // getter catches and logs.
        val file = Files.createFile(tempDir.resolve(it.subPath).createParentDirectories())
        file.writeText(it.content)
      }

    return tempDir
  }

  override fun dispose() {
    val directory = directory
    if (directory != null) {
      deleteFile(directory)
    }
  }

  private fun deleteFile(file: VirtualFile) {
    // On a failure, only a warning is logged and the exception is not passed on.
    runCatching {
      NioFiles.deleteRecursively(file.toNioPath())
    }.onFailure {
      LOG.warn("Cannot delete file!!")
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(): HttpClientWhatsNewContentService {
      return service<HttpClientWhatsNewContentService>()
    }
  }
}
