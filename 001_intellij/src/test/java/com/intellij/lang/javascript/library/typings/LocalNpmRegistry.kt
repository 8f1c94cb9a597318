package com.intellij.lang.javascript.library.typings

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.zip.GZIPOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream

/**
 * An npm registry on this machine for tests: it serves each package (name to its version, package.json dependencies and
 * files) as npm asks for it, its metadata and its tarball. [url] is what `-Dnpm.registry` is set to.
 */
class LocalNpmRegistry(private val packages: Map<String, Package>) : AutoCloseable {
  class Package(val version: String, val files: Map<String, String>, val dependencies: Map<String, String> = emptyMap())

  /**
   * Port 0 lets the system choose a free port; url reads back the one actually bound.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  val url: String = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/") { exchange ->
      val path = exchange.requestURI.path.trimStart('/')
      // The first path segment is the package name, both for metadata (`/name`) and for tarballs
      // (`/name/-/name-1.0.0.tgz`).
      val name = path.substringBefore("/")
      val body = packages[name]?.let { pkg -> if (path.endsWith(".tgz")) tarball(name, pkg) else metadata(name, pkg) }
      // A length of -1 tells the server that no body follows, which is what the 404 sends.
      exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
      body?.let { exchange.responseBody.use { out -> out.write(it) } }
      exchange.close()
    }
    server.start()
  }

  private fun dependencies(pkg: Package): String = pkg.dependencies.entries.joinToString(", ") { "\"${it.key}\": \"${it.value}\"" }

  private fun metadata(name: String, pkg: Package): ByteArray {
    // The shasum is the hex SHA-1 of the same bytes the tarball URL serves, so npm's check
    // matches. 20 digest bytes give 40 lowercase hex characters.
    val sha = MessageDigest.getInstance("SHA-1").digest(tarball(name, pkg)).joinToString("") { "%02x".format(it) }
    return """{"name": "$name", "dist-tags": {"latest": "${pkg.version}"}, "versions": {"${pkg.version}": {"name": "$name",
      "version": "${pkg.version}", "dependencies": {${dependencies(pkg)}},
      "dist": {"tarball": "$url/$name/-/$name-${pkg.version}.tgz", "shasum": "$sha"}}}}""".toByteArray()
  }

  /** The package's files under `package/`, with its package.json. */
  private fun tarball(name: String, pkg: Package): ByteArray {
    val bytes = ByteArrayOutputStream()
    val packageJson = """{"name": "$name", "version": "${pkg.version}", "dependencies": {${dependencies(pkg)}}}"""
    TarArchiveOutputStream(GZIPOutputStream(bytes)).use { tar ->
      for ((file, text) in pkg.files + ("package.json" to packageJson)) {
        val data = text.toByteArray()
        // A fixed time, so the tarball and the shasum its metadata gave are the same bytes in any second.
        tar.putArchiveEntry(TarArchiveEntry("package/$file").apply { size = data.size.toLong(); modTime = java.util.Date(0) })
        tar.write(data)
        tar.closeArchiveEntry()
      }
    }
    return bytes.toByteArray()
  }

  /**
   * A delay of 0 stops the server without waiting for open exchanges.
   */
  override fun close() = server.stop(0)
}
