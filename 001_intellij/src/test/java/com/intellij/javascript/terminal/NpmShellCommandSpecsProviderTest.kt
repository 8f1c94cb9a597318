/*
 * Tests the terminal completion specs for npm, pnpm, yarn and bun commands. A lazily built map of
 * the registered specs is shared by `suggest`, which picks a subcommand's single argument and runs
 * all its generators against a context rooted at the temp project folder. The first test reads
 * suggestions off a package.json. The second serves a fake registry search over local HTTP and
 * points the `npm.registry` property at it, restoring the property afterwards.
 */
package com.intellij.javascript.terminal

import com.intellij.idea.PluginRegistry
import com.intellij.terminal.completion.spec.ShellCommandSpec
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeContextImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Terminal completion of npm, pnpm, yarn and bun commands from the project's package.json, popular packages and the registry. */
class NpmShellCommandSpecsProviderTest {
  /**
   * JUnit makes a fresh temp folder for each test, so package.json and the opened project differ
   * between tests.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * Lazy, so the extension list is read on first use. `single()` fails unless exactly one
   * NpmShellCommandSpecsProvider is registered; specs are keyed by name.
   */
  private val specs: Map<String, ShellCommandSpec> by lazy {
    ShellCommandSpecsProvider.EP_NAME.extensionList.filterIsInstance<NpmShellCommandSpecsProvider>().single()
      .getCommandSpecs().associate { it.spec.name to it.spec }
  }

  private fun suggest(command: String, subcommand: String, typed: String = ""): List<String> {
    // `first` throws when no subcommand has that name, and `single()` throws unless it takes
    // exactly one argument.
    val argument = specs.getValue(command).subcommands.first { subcommand in it.names }.arguments.single()
    // The context's current directory is the temp folder, and `typed` is the prefix the user has
    // entered.
    val context = ShellRuntimeContextImpl(dir.toString(), typed, PluginRegistry.projectManager.open(dir))
    // Generators run inside runBlocking, and their results are concatenated in generator order,
    // keeping names only.
    return runBlocking { argument.generators.flatMap { it.generate(context) }.map { it.name } }
  }

  @Test
  fun `scripts to run, declared packages to remove, popular packages to add`() {
    Files.writeString(dir.resolve("package.json"), """{"scripts": {"build": "tsc", "test": "jest"},
      "dependencies": {"react": "18"}, "devDependencies": {"jest": "29"}}""")
    assertEquals(listOf("build", "test"), suggest("npm", "run-script"))
    assertEquals(listOf("react", "jest"), suggest("yarn", "remove"))
    assertEquals(listOf("react", "jest"), suggest("pnpm", "remove"))
    // Only the first two popular packages are checked, so the test fixes their order and not the
    // whole list.
    assertEquals(listOf("react-dom", "typescript"), suggest("pnpm", "add").take(2))
    // yarn's spec has no install subcommand at all.
    assertNull(specs.getValue("yarn").subcommands.firstOrNull { "install" in it.names })
  }

  @Test
  fun `a typed prefix with few popular packages is filled up from the registry`() {
    Files.writeString(dir.resolve("package.json"), """{"dependencies": {"react": "18"}}""")
    // Port 0 lets the system choose a free port, which is read back below from `server.address`.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/-/v1/search") { exchange ->
      val body = """{"objects": [{"package": {"name": "react"}}, {"package": {"name": "react-dom"}},
        {"package": {"name": "react-query"}}, {"package": {"name": "preact"}}]}""".toByteArray()
      exchange.sendResponseHeaders(200, body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    server.start()
    // setProperty returns the earlier value, so the finally block can put back exactly what was
    // there.
    val previous = System.setProperty("npm.registry", "http://127.0.0.1:${server.address.port}")
    try {
      // react-redux and react-router-dom never come from the fake server, and react-query comes
      // only from it. The response's react and preact do not appear.
      assertEquals(listOf("react-dom", "react-redux", "react-router-dom", "react-query"), suggest("bun", "add", "react"))
    }
    finally {
      if (previous == null) System.clearProperty("npm.registry") else System.setProperty("npm.registry", previous)
      server.stop(0)
    }
  }
}
