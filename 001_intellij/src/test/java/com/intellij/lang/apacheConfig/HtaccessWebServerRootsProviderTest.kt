/*
 * Tests that the built-in web server answers a path matching no file with the FallbackResource
 * named in the project's .htaccess. It also checks that the fallback is dropped when the query
 * disables htaccess or when the directive has two arguments.
 */
package com.intellij.lang.apacheConfig

import com.intellij.idea.PluginRegistry
import java.nio.file.Files
import org.jetbrains.builtInWebServer.PathQuery
import org.jetbrains.builtInWebServer.WebServerPathToFileManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** The built-in web server gives a path no file answers the FallbackResource of the project's .htaccess. */
class HtaccessWebServerRootsProviderTest {
  @Test
  fun `a missing path is served the fallback resource, unless the query turns htaccess off or no single-argument directive names one`() {
    val dir = Files.createTempDirectory("htaccess")
    Files.writeString(dir.resolve("index.html"), "<html/>")
    // The directive follows a comment and an unrelated Options line.
    Files.writeString(dir.resolve(".htaccess"), "# routes\nOptions -Indexes\nFallbackResource index.html\n")
    val manager = WebServerPathToFileManager.getInstance(PluginRegistry.projectManager.open(dir))

    // /users/42 matches no file, so it resolves to index.html.
    assertEquals("index.html", manager.getPathInfo("/users/42")?.file?.name)
    assertNull(manager.getPathInfo("/users/42", PathQuery(useHtaccess = false)))

    // Rewriting the file gives the directive two arguments, and then no fallback is used.
    Files.writeString(dir.resolve(".htaccess"), "FallbackResource index.html other.html\n")
    assertNull(manager.getPathInfo("/users/42"))
  }
}
