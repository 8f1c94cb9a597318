package com.intellij.lang.javascript.library.typings

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.util.text.SemVer
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A language server package is installed with npm from the registry that the setting names: here, a local server. */
class TypeScriptExternalDefinitionsRegistryTest {
  @TempDir
  lateinit var dir: Path

  /** An npm package tarball: its files under `package/`. */
  private fun tarball(files: Map<String, String>): ByteArray {
    val bytes = ByteArrayOutputStream()
    TarArchiveOutputStream(GZIPOutputStream(bytes)).use { tar ->
      for ((name, text) in files) {
        val data = text.toByteArray()
        tar.putArchiveEntry(TarArchiveEntry("package/$name").apply { size = data.size.toLong() })
        tar.write(data)
        tar.closeArchiveEntry()
      }
    }
    return bytes.toByteArray()
  }

  @Test
  fun `a package and its dependency are installed from the set registry into the download folder`() {
    val node = System.getenv("PATH").split(File.pathSeparator).map { Path.of(it, "node") }.first { Files.isExecutable(it) }
    val packages = mapOf(
      "fake-language-server" to tarball(mapOf("package.json" to """{"name": "fake-language-server", "version": "1.0.0",
        "dependencies": {"fake-helper": "2.0.0"}}""", "out/cli.js" to "console.log('serving')")),
      "fake-helper" to tarball(mapOf("package.json" to """{"name": "fake-helper", "version": "2.0.0"}"""))
    )
    val versions = mapOf("fake-language-server" to "1.0.0", "fake-helper" to "2.0.0")
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val registry = "http://127.0.0.1:${server.address.port}"
    server.createContext("/") { exchange ->
      val path = exchange.requestURI.path.trimStart('/')
      val name = path.substringBefore("/")
      val tgz = packages[name]
      val body = when {
        tgz == null -> null
        path.endsWith(".tgz") -> tgz
        else -> {
          val version = versions.getValue(name)
          val sha = MessageDigest.getInstance("SHA-1").digest(tgz).joinToString("") { "%02x".format(it) }
          """{"name": "$name", "dist-tags": {"latest": "$version"}, "versions": {"$version": {"name": "$name",
            "version": "$version", ${if (name == "fake-language-server") "\"dependencies\": {\"fake-helper\": \"2.0.0\"}," else ""}
            "dist": {"tarball": "$registry/$name/-/$name-$version.tgz", "shasum": "$sha"}}}}""".toByteArray()
        }
      }
      exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
      body?.let { exchange.responseBody.use { out -> out.write(it) } }
      exchange.close()
    }
    server.start()
    val properties = mapOf("npm.registry" to registry, "idea.system.path" to dir.resolve("system").toString())
    val previous = properties.mapValues { (key, value) -> System.setProperty(key, value) }
    try {
      Files.createDirectories(dir.resolve("project"))
      val project = PluginRegistry.projectManager.open(dir.resolve("project"))
      NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))
      val serverPackage = TypeScriptPackageName("fake-language-server", SemVer.parseFromText("1.0.0"))
      val registryService = TypeScriptExternalDefinitionsRegistry.instance

      val installed = registryService.installPackage(serverPackage, project, EmptyProgressIndicator()).get(2, TimeUnit.MINUTES)

      val typings = dir.resolve("system/javascript/typings/fake-language-server/1.0.0")
      assertEquals(typings.toRealPath(), installed!!.toNioPath().toRealPath())
      assertEquals(typings.resolve("node_modules/fake-language-server").toString(),
                   TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(serverPackage, project))
      assertTrue(Files.isRegularFile(typings.resolve("node_modules/fake-language-server/out/cli.js")))
      assertEquals(setOf("fake-helper"), registryService.getCachedModuleDependencies(serverPackage))
      assertEquals(false, registryService.areExternalDefinitionsInstalling(serverPackage))
    }
    finally {
      previous.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
      server.stop(0)
    }
  }
}
