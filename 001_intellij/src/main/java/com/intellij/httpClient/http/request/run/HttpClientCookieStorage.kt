/*
 * Keeps cookies in a tab-separated text file. `load` parses the file and drops malformed and
 * expired lines. `save` merges the file's cookies with new ones and rewrites the whole file. Both
 * methods are synchronized on the service, so the `load` inside `save` sees no concurrent write.
 */
package com.intellij.httpClient.http.request.run

import com.intellij.httpClient.execution.RestClientRequest.Biscuit
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

/**
 * The cookies responses set, kept between runs in `http-client.cookies` of the history folder (one a line: domain, path,
 * name, value, expiry or -1, tab-separated). An expired cookie that a response sends deletes the kept one.
 */
@Service(Service.Level.PROJECT)
class HttpClientCookieStorage(private val project: Project) {
  /**
   * The path is resolved on every access, so a changed history folder is picked up.
   */
  private val file: Path get() = HttpRequestSaveFileUtil.getHistoryFolder(project).resolve(COOKIES_FILE_NAME)

  @Synchronized
  fun load(): List<Biscuit> {
    if (!Files.exists(file)) return emptyList()
    val now = System.currentTimeMillis()
    return Files.readAllLines(file).filter { !it.startsWith("#") }.mapNotNull { line ->
      val parts = line.split('\t')
      // Lines with fewer than five fields are skipped, and any extra fields are ignored.
      if (parts.size < 5) return@mapNotNull null
      // A negative or unparsable expiry becomes null, which the filters treat as never expiring.
      Biscuit(parts[2], parts[3], parts[0], parts[1], parts[4].toLongOrNull()?.takeIf { it >= 0 })
    }.filter { it.expires == null || it.expires > now }
  }

  @Synchronized
  fun save(cookies: Collection<Biscuit>) {
    // An empty batch leaves the file untouched, even if it holds expired cookies.
    if (cookies.isEmpty()) return
    val now = System.currentTimeMillis()
    val kept = LinkedHashMap<Triple<String, String, String>, Biscuit>()
    (load() + cookies).forEach { kept[Triple(it.domain.lowercase(), it.path, it.name)] = it }
    // Expiry is compared with the current time in epoch milliseconds.
    val lines = kept.values.filter { it.expires == null || it.expires > now }
      .map { listOf(it.domain, it.path, it.name, it.value, (it.expires ?: -1).toString()).joinToString("\t") }
    Files.createDirectories(file.parent)
    // The header starts with `#`, which `load` skips.
    Files.write(file, listOf("# domain\tpath\tname\tvalue\texpires") + lines)
  }

  companion object {
    const val COOKIES_FILE_NAME: String = "http-client.cookies"

    @JvmStatic
    fun getInstance(project: Project): HttpClientCookieStorage = project.getService(HttpClientCookieStorage::class.java)
  }
}
