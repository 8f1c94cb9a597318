package com.intellij.idea

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

/** The launcher as a user starts it: its own process, its own config and system folders. */
class MainTest {
  @TempDir
  lateinit var temp: Path

  private fun launch(vararg args: String): String {
    val command = listOf(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true",
                         "-Didea.config.path=" + temp.resolve("config"), "-Didea.system.path=" + temp.resolve("system"),
                         "-cp", System.getProperty("java.class.path"), "com.intellij.idea.Main") + args
    val process = ProcessBuilder(command).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    assertEquals(0, process.waitFor(), output)
    return output
  }

  @Test
  fun `a project opened with no action ends once the work of its open activities ended`() {
    val project = Files.createDirectories(temp.resolve("app"))
    Files.writeString(project.resolve("package.json"), """{"name": "app", "devDependencies": {"stylelint": "^16.0.0"}}""")
    val output = launch(project.toString())
    assertTrue("JavaScript Linters: Stylelint is enabled: package.json depends on it" in output, output)
  }

  @Test
  fun `an action is performed on the event thread`() {
    val project = Files.createDirectories(temp.resolve("ts"))
    val file = Files.writeString(project.resolve("a.ts"), "const a: string = 'a';\n")
    launch(project.toString(), "TypeScript.Restart.Service", file.toString())
  }
}
