/*
 * Starts the launcher as a separate JVM, with its config and system folders inside a temporary
 * directory. Its behaviour is judged by exit code, output and the files left behind. The tests
 * cover opening a project with no action, running an action on a file, and compiling through a
 * TypeScript language service. They also cover an action that opens another project, and two
 * checkouts where the second reuses the first one's caches. Each launch must end on its own with
 * exit code 0.
 */
package com.intellij.idea

import com.intellij.indexing.shared.turbocharger.gitCheckout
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

  /**
   * Extra properties go before -cp, so the child JVM reads them as system properties. The launcher
   * arguments follow the main class name: a project path first, then optionally an action id and a
   * file.
   */
  private fun launch(vararg args: String, properties: List<String> = emptyList()): String {
    val command = listOf(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true",
                         "-Didea.config.path=" + temp.resolve("config"), "-Didea.system.path=" + temp.resolve("system")) + properties +
                  listOf("-cp", System.getProperty("java.class.path"), "com.intellij.idea.Main") + args
    val process = ProcessBuilder(command).redirectErrorStream(true).start()
    // Reading the merged output to its end returns only when the child closes it. If the exit code
    // is not 0, the full output becomes the failure message.
    val output = process.inputStream.bufferedReader().readText()
    assertEquals(0, process.waitFor(), output)
    return output
  }

  @Test
  fun `a project opened with no action ends once the work of its open activities ended`() {
    val project = Files.createDirectories(temp.resolve("app"))
    // The stylelint dev dependency is the reason the expected output line gives for enabling the
    // linter.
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

  @Test
  fun `an action's work on a language service ends before the launcher does`() {
    // createDirectories returns tsc/.idea, so parent is the project folder tsc.
    val project = Files.createDirectories(temp.resolve("tsc/.idea")).parent
    // Takes the first PATH entry that holds a regular file named node; when there is none, first()
    // throws and the test fails.
    val node = System.getenv("PATH").split(java.io.File.pathSeparator).map { Path.of(it, "node") }.first { Files.isRegularFile(it) }
    Files.writeString(project.resolve(".idea/NodeJsInterpreterManager.json"), """{"interpreterRef" : "$node"}""")
    // The TypeScript package comes from the typescript.test.package property, with a fixed default
    // path.
    Files.createSymbolicLink(Files.createDirectories(project.resolve("node_modules")).resolve("typescript"),
                             Path.of(System.getProperty("typescript.test.package", "/tmp/devtools-test-ts/node_modules/typescript")))
    Files.writeString(project.resolve("tsconfig.json"), "{}")
    val file = Files.writeString(project.resolve("a.ts"), "const a: string = 'a';\n")
    launch(project.toString(), "TypeScript.Compile.CurrentFile", file.toString())
    // The compiled a.js beside a.ts shows the compile finished before the launcher exited.
    assertTrue(Files.exists(project.resolve("a.js")))
  }

  @Test
  fun `an action that opens another project ends once the work of that project ended`() {
    val here = Files.createDirectories(temp.resolve("here"))
    val file = Files.writeString(here.resolve("notes.txt"), "")
    val output = launch(here.toString(), "WebStormCreatePlaygroundProject", file.toString(),
                        properties = listOf("-Didea.default.project.dir=" + temp.resolve("projects")))
    // the template's last step opens its main file
    val playground = temp.resolve("projects/onboarding-project")
    assertTrue("Opened $playground/main.ts" in output, output)
    // npm install, when node is found, goes on in its own process; it is waited for so the folder can be removed
    if ("Run: npm install" in output) {
      // Polls every 200 ms for package-lock.json for at most 60 seconds, then waits another half
      // second.
      val deadline = System.currentTimeMillis() + 60_000
      while (!Files.exists(playground.resolve("package-lock.json")) && System.currentTimeMillis() < deadline) Thread.sleep(200)
      Thread.sleep(500)
    }
  }

  @Test
  fun `a checkout opened on caches copied from another keeps its own root in their file system records`() {
    val first = gitCheckout(temp.resolve("first"))
    val second = gitCheckout(temp.resolve("second"))
    // the second start copies the caches of the first, the project with the same git label
    for (checkout in listOf(first, second)) launch("project-with-shared-caches", checkout.toString(), properties = listOf("-Didea.is.integration.test=true"))
    // The second checkout's caches are found by its folder name plus the hexadecimal hash code of
    // its path string. Integer.toHexString prints a negative hash in unsigned 32-bit form; for
    // example, -1 becomes ffffffff.
    val vfs = temp.resolve("system/second-" + Integer.toHexString(second.toString().hashCode()) + ".shared-data/vfs")
    // The single roots line keeps the git label but points at the second checkout's own path, not
    // the first's.
    assertEquals(listOf("2 file://[GIT](https://git.example/app.git);file://$second"), Files.readAllLines(vfs.resolve("roots.data")))
  }
}
