/*
 * Builds a web project template whose settings are a GithubTagInfo. The peer fetches the tag list
 * on a pooled thread and fills its combo box on the UI thread. generateProject then downloads the
 * chosen tag's archive into memory and unpacks it into baseDir. Subclasses supply the display
 * name, the repository owner and name, and an optional alternative archive URL. HTTP fetches go
 * through download, which turns interruption and non-200 statuses into IOException.
 */
package com.intellij.lang.javascript.boilerplate

import com.google.gson.JsonParser
import com.intellij.ide.util.projectWizard.WebProjectTemplate
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.ProjectGeneratorPeer
import com.intellij.platform.templates.github.GithubTagInfo
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipInputStream
import javax.swing.JComboBox
import javax.swing.JComponent

/**
 * A project made from a tagged release of a GitHub repository: the peer lists the repository's tags (from the GitHub API
 * at -Dgithub.api.url, by default https://api.github.com) and the chosen tag's source archive is unpacked into the
 * project's folder, without the archive's top folder.
 */
abstract class AbstractGithubTagDownloadedProjectGenerator : WebProjectTemplate<GithubTagInfo>() {
  protected abstract fun getDisplayName(): String

  abstract fun getGithubUserName(): String

  abstract fun getGithubRepositoryName(): String

  /** The archive to download for the tag instead of its source archive; null for the source archive. */
  abstract fun getPrimaryZipArchiveUrlForDownload(tag: GithubTagInfo): String?

  override fun getName(): String = getDisplayName()

  /**
   * Joins owner and repository with a slash, e.g. owner "user" and repository "repo" give
   * "user/repo".
   */
  override fun getId(): String = getGithubUserName() + "/" + getGithubRepositoryName()

  override fun createPeer(): ProjectGeneratorPeer<GithubTagInfo> = GithubTagPeer()

  override fun generateProject(project: Project, baseDir: VirtualFile, settings: GithubTagInfo, module: Module) {
    try {
      // The subclass's URL is used when it is non-null, else the tag's zipball URL; the whole
      // archive is held in memory before unpacking starts.
      unpack(download(getPrimaryZipArchiveUrlForDownload(settings) ?: settings.zipballUrl), baseDir.toNioPath())
      // The files were written through java.nio rather than the VFS, so baseDir is marked dirty
      // and refreshed recursively for the IDE to see them.
      VfsUtil.markDirtyAndRefresh(false, true, true, baseDir)
    }
    catch (e: IOException) {
      logger<AbstractGithubTagDownloadedProjectGenerator>().warn("Cannot make ${getDisplayName()} from ${settings.name}", e)
      // The warning is logged first; callers then get an unchecked IllegalStateException carrying
      // the display name, the tag name and the cause.
      throw IllegalStateException("Cannot download ${getDisplayName()} ${settings.name}: ${e.message}", e)
    }
  }

  /** The repository's tags, newest first as GitHub lists them. */
  @Throws(IOException::class)
  fun fetchTags(): List<GithubTagInfo> {
    // The API base followed by /repos/<owner>/<repo>/tags.
    val url = "$apiUrl/repos/${getGithubUserName()}/${getGithubRepositoryName()}/tags"
    val json = String(download(url), Charsets.UTF_8)
    // Expects a JSON array of objects, each with string fields name and zipball_url; another shape
    // or a missing field throws an unchecked exception rather than IOException.
    return JsonParser.parseString(json).asJsonArray.map { it.asJsonObject }
      .map { GithubTagInfo(it.get("name").asString, it.get("zipball_url").asString) }
  }

  /**
   * Read again on every access; a trailing slash is dropped so that appending "/repos/..." does
   * not produce a double slash.
   */
  private val apiUrl: String get() = System.getProperty("github.api.url", "https://api.github.com").trimEnd('/')

  private fun download(url: String): ByteArray {
    val response = try {
      // A new client per call; redirects are followed, so the status checked below is that of the
      // final response.
      HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
        .send(HttpRequest.newBuilder(URI(url)).header("Accept", "application/vnd.github+json").build(), HttpResponse.BodyHandlers.ofByteArray())
    }
    catch (e: InterruptedException) {
      // Interruption is reported as IOException, so callers handle a single exception type.
      throw IOException(e)
    }
    // Only 200 counts as success; any other final status fails with the URL and the code.
    if (response.statusCode() != 200) throw IOException("$url answered ${response.statusCode()}")
    return response.body()
  }

  private fun unpack(zip: ByteArray, target: Path) {
    ZipInputStream(zip.inputStream()).use { input ->
      generateSequence { input.nextEntry }.forEach { entry ->
        val relative = entry.name.substringAfter('/', "")
        // Strips the archive's top folder: "repo-v1/src/a.js" becomes "src/a.js", while "repo-v1/"
        // itself, or a name without a slash, becomes empty and is skipped.
        if (relative.isEmpty()) return@forEach
        val file = target.resolve(relative).normalize()
        // After normalization resolves "..", any entry that would land outside target aborts the
        // whole unpack with IOException; files already written are left in place.
        if (!file.startsWith(target)) throw IOException("Entry outside the project: ${entry.name}")
        // Parents of a file are created before it, so entries need not arrive in folder order;
        // existing files are overwritten, and Files.copy reads the current entry from the zip
        // stream until it ends.
        if (entry.isDirectory) Files.createDirectories(file)
        else Files.copy(input, Files.createDirectories(file.parent).resolve(file.fileName), StandardCopyOption.REPLACE_EXISTING)
      }
    }
  }

  /** The repository's tags in a combo box, read in the background. */
  private inner class GithubTagPeer : ProjectGeneratorPeer<GithubTagInfo> {
    /**
     * Filled only on the UI thread, once the background load started in init finishes.
     */
    private val tags = JComboBox<GithubTagInfo>()
    /**
     * Set to false on the UI thread when the load ends, whether it succeeded or failed; volatile
     * so that reads from any thread see the change.
     */
    @Volatile private var loading = true
    /**
     * Message of a failed load; stays null while loading and after a success.
     */
    private var error: String? = null

    init {
      // The load starts when the peer is constructed, so each createPeer call fetches the tags
      // again.
      ApplicationManager.getApplication().executeOnPooledThread {
        val result = runCatching { fetchTags() }
        // ModalityState.any() lets this update run even while a modal dialog is showing.
        ApplicationManager.getApplication().invokeLater({
          // runCatching also captures unchecked parse errors, so any failure ends up in error and
          // loading still becomes false.
          result.onSuccess { list -> list.forEach(tags::addItem) }.onFailure { error = it.message }
          loading = false
        }, ModalityState.any())
      }
    }

    override fun getComponent(): JComponent = tags

    /**
     * The cast throws when nothing is selected, the state that validate reports as invalid.
     */
    override fun getSettings(): GithubTagInfo = tags.selectedItem as GithubTagInfo

    override fun validate(): ValidationInfo? = when {
      // While loading, validation fails with a progress message; afterwards an empty selection
      // shows the load error, or the not-found message when the tag list came back empty.
      loading -> ValidationInfo("Loading the versions of ${getDisplayName()}...", tags)
      tags.selectedItem == null -> ValidationInfo(error ?: "No version of ${getDisplayName()} is found", tags)
      else -> null
    }

    override fun isBackgroundJobRunning(): Boolean = loading
  }
}
