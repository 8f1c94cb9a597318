/*
 * Tests the devc command line in two ways. Its entry point exits the JVM, so it runs in a child
 * java process on the same class path, and the test reads the exit code and stderr. The build
 * command runs in this process with stdout captured. Argument errors must exit with 64 and print
 * the usage. A local folder with a devcontainer.json must build a container and run its create
 * commands in order. Missing files and remote sources must be reported as failures.
 */
package com.intellij.clouds.docker.devcontainers.cli

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class MainTest {

  /**
   * Main exits the JVM, so it runs in a child process.
   */
  private fun runDevc(vararg args: String): Pair<Int, String> {
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val process = ProcessBuilder(listOf(java, "-cp", System.getProperty("java.class.path"), Main::class.java.name) + args)
      .redirectOutput(ProcessBuilder.Redirect.DISCARD)
      .start()
    // Stderr is read to its end before waiting, so a child that writes a lot cannot block on a
    // full pipe; stdout is discarded for the same reason.
    val stderr = process.errorStream.readAllBytes().decodeToString()
    // The wait is capped at 60 seconds, and exitValue is read only after this assertion confirms
    // the process ended.
    assertTrue(process.waitFor(60, TimeUnit.SECONDS))
    return process.exitValue() to stderr
  }

  @Test
  fun `no source or an unknown option prints the usage on stderr and exits 64`() {
    for (args in listOf(arrayOf(), arrayOf("--bogus", "dir"))) {
      val (exitCode, stderr) = runDevc(*args)
      assertEquals(64, exitCode)
      assertTrue(stderr.contains("Usage: devc [OPTIONS] SOURCE"), stderr)
      assertTrue(stderr.contains("--config"), stderr)
    }
  }

  @Test
  fun `a folder with a devcontainer json is built into a container`(@TempDir dir: Path) {
    Files.createDirectories(dir.resolve(".devcontainer"))
    Files.writeString(dir.resolve(".devcontainer/devcontainer.json"), """
      {
        // comments and trailing commas are allowed
        "image": "alpine:3.20",
        "onCreateCommand": "echo one",
        "postCreateCommand": ["echo", "two"],
      }
    """.trimIndent())
    val output = captureStdout { BuildDevcontainerCommand(dir.toString(), ".devcontainer/devcontainer.json").run() }
    val lines = output.lines()
    assertTrue(lines.any { it.matches(Regex("Dev Container is built and started: [0-9a-f]{64}")) }, output)
    // The string form of onCreateCommand runs through /bin/sh -c, while the array form of
    // postCreateCommand runs as given. The create hook must be printed first.
    assertTrue(lines.indexOf("Running /bin/sh -c echo one") < lines.indexOf("Running echo two"), output)

    // With no config path given, the build must still find the file under .devcontainer.
    val byDefault = captureStdout { BuildDevcontainerCommand(dir.toString(), null).run() }
    assertTrue(byDefault.contains("Dev Container is built and started"), byDefault)

    val missing = captureStdout { assertThrows<IllegalArgumentException> { BuildDevcontainerCommand(dir.toString(), "missing.json").run() } }
    assertTrue(missing.contains("Dev Container build failed: Provided devcontainer configuration file missing.json does not exist"), missing)
    val remote = captureStdout { assertThrows<UnsupportedOperationException> { BuildDevcontainerCommand("https://example.com/repo.git", null).run() } }
    assertTrue(remote.startsWith("Dev Container build failed"), remote)
    val absent = captureStdout { assertThrows<IllegalArgumentException> { BuildDevcontainerCommand(File(dir.toFile(), "absent").path, null).run() } }
    assertTrue(absent.contains("does not exist"), absent)
  }

  private fun captureStdout(block: () -> Unit): String {
    val original = System.out
    val buffer = ByteArrayOutputStream()
    System.setOut(PrintStream(buffer, true))
    try {
      block()
    }
    finally {
      System.setOut(original)
    }
    return buffer.toString()
  }
}
