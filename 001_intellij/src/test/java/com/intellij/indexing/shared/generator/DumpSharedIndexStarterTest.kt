/*
 * Runs the dump-shared-index starter in a child JVM for each of its commands and checks exit
 * codes, printed output and produced files. Helpers build the command line, write small jar files
 * and unpack the delivered .ijx.xz archives, which are XZ-compressed zip streams. The tests cover
 * usage output with exit 1 and argument errors with exit 2. They also cover the version metadata,
 * indexing a jar, and indexing a project's Maven libraries. The last test packs a whole project's
 * index and file system caches and checks that only the command's own working folders are cleaned
 * up.
 */
package com.intellij.indexing.shared.generator

import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.tukaani.xz.XZInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.zip.ZipInputStream
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name

/** Runs `dump-shared-index` as the launcher starts it, in a child JVM, since the starter ends the JVM. */
class DumpSharedIndexStarterTest {
  @TempDir
  lateinit var temp: Path

  /**
   * Exit code and merged stdout and stderr of one starter run.
   */
  private class Run(val exitCode: Int, val output: String)

  /**
   * Only the system folder is set. Each property becomes a -D option such as
   * -Dmaven.repo.local=<path>, and dump-shared-index always comes first among the arguments. The
   * exit code is returned, not asserted.
   */
  private fun run(vararg args: String, properties: Map<String, String> = emptyMap()): Run {
    val command = listOf(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true",
                        "-Didea.system.path=" + temp.resolve("system")) +
                  properties.map { "-D${it.key}=${it.value}" } +
                  listOf("-cp", System.getProperty("java.class.path"), "com.intellij.idea.Main", "dump-shared-index") + args
    val process = ProcessBuilder(command).redirectErrorStream(true).start()
    /**
     * The output is read to its end before waitFor, so the child never stalls on a full output
     * pipe.
     */
    val output = process.inputStream.bufferedReader().readText()
    return Run(process.waitFor(), output)
  }

  /**
   * Writes one jar into temp/jars. Each pair is an entry path and its text, written as UTF-8
   * bytes. A second call with the same name replaces the earlier jar.
   */
  private fun jar(name: String, vararg entries: Pair<String, String>): Path {
    val jar = Files.createDirectories(temp.resolve("jars")).resolve(name)
    JarOutputStream(Files.newOutputStream(jar)).use { out ->
      for ((path, text) in entries) {
        out.putNextEntry(JarEntry(path))
        out.write(text.toByteArray())
        out.closeEntry()
      }
    }
    return jar
  }

  /** The entries of a delivered `.ijx.xz` archive, by path. */
  private fun unpack(archive: Path): Map<String, String> {
    // The linked map keeps archive order; a repeated entry name keeps its last content.
    val result = linkedMapOf<String, String>()
    ZipInputStream(XZInputStream(Files.newInputStream(archive))).use { zip ->
      while (true) {
        // nextEntry returns null after the last entry, which ends the loop.
        val entry = zip.nextEntry ?: break
        result[entry.name] = zip.readBytes().decodeToString()
      }
    }
    return result
  }

  @Test
  fun `help, a missing and an unknown command print the usage and exit 1`() {
    // With no command at all, the general usage is printed, listing each command indented by four
    // spaces.
    val none = run()
    assertEquals(1, none.exitCode, none.output)
    assertTrue(none.output.contains("Where available commands"), none.output)
    listOf("jars", "maven", "turbocharged-project", "version").forEach { assertTrue(none.output.contains("    $it"), none.output) }

    // help after a command name prints that command's own help, which includes its --output
    // option.
    val help = run("version", "help")
    assertEquals(1, help.exitCode, help.output)
    assertTrue(help.output.contains("The \"version\" command help") && help.output.contains("--output"), help.output)

    val unknown = run("index-everything", "--output", temp.toString())
    assertEquals(1, unknown.exitCode, unknown.output)
    // The message joins the starter name and the unknown command with a comma.
    assertTrue(unknown.output.contains("Shared Indexes command is not found: dump-shared-index, index-everything"), unknown.output)
  }

  @Test
  fun `bad arguments print the command's usage and exit 2`() {
    // version needs --output, so parsing fails with exit 2.
    val missing = run("version")
    assertEquals(2, missing.exitCode, missing.output)
    assertTrue(missing.output.contains("Failed to parse commandline") && missing.output.contains("--output"), missing.output)

    val jar = jar("a.jar", "a/A.txt" to "a")
    // Every argument is valid except the compression type.
    val compression = run("jars", "--kind", "jar", "--chunk-name", "a", "--jar", jar.toString(), "--output", temp.resolve("out").toString(),
                          "--compression", "rar")
    assertEquals(2, compression.exitCode, compression.output)
    assertTrue(compression.output.contains("Compression type rar is not found"), compression.output)

    // The package ID has two colon-separated parts instead of the three the Maven test passes.
    val badPackage = run("maven", "--project-dir", temp.toString(), "--package", "org.example:lib", "--output", temp.resolve("out").toString())
    assertEquals(2, badPackage.exitCode, badPackage.output)
    assertTrue(badPackage.output.contains("Invalid package ID"), badPackage.output)
  }

  @Test
  fun `version writes the metadata of the registered indexes and prints its hash`() {
    // The meta folder does not exist yet, so reading the file below requires the command to have
    // created it.
    val file = temp.resolve("meta/version.json")
    val result = run("version", "--output", file.toString())
    assertEquals(0, result.exitCode, result.output)
    val json = ObjectMapper().readTree(file.toFile())
    val hash = json["indexes"]["weak_hash"].asText()
    // The printed hash must equal the weak_hash field written to the file.
    assertTrue(result.output.contains("Indexes Full Version (weak hash): $hash"), result.output)
    // the platform's indexes, and those the parts' descriptors register
    assertTrue(json["indexes"]["file_based"].fieldNames().asSequence().toSet().containsAll(setOf("Stubs", "Trigram.Index", "filetypes")))
    assertEquals("com.intellij", json["intellij"]["loaded_plugins"][0]["id"].asText())
  }

  @Test
  fun `jars indexes the jar entries and delivers the archive with its metadata`() {
    // copy.txt holds the same text as A.java, so three files carry two distinct contents.
    val jar = jar("lib.jar", "p/A.java" to "class A {}", "p/B.java" to "class B {}", "p/copy.txt" to "class A {}")
    val output = temp.resolve("out")
    // A chunk name with a space checks how names are turned into file names.
    val result = run("jars", "--kind", "jar", "--chunk-name", "my lib", "--jar", jar.toString(), "--output", output.toString(),
                     "--temp", temp.resolve("work").toString())
    assertEquals(0, result.exitCode, result.output)

    val files = output.listDirectoryEntries().map { it.name }.sorted()
    // The archive and its metadata share a prefix. After sorting, ".ijx.xz" comes before
    // ".metadata.json" because 'i' sorts before 'm'.
    assertEquals(2, files.size, files.toString())
    // The space in "my lib" becomes an underscore, followed by a dash and 64 lowercase hex digits.
    assertTrue(files[0].matches(Regex("jar-my_lib-[0-9a-f]{64}\\.ijx\\.xz")), files[0])
    assertEquals(files[0].removeSuffix(".ijx.xz") + ".metadata.json", files[1])

    val metadata = ObjectMapper().readTree(output.resolve(files[1]).toFile())
    assertEquals("my lib", metadata["sources"]["name"].asText())
    assertEquals("lib.jar", metadata["sources"]["info"]["jarNames"][0].asText())
    // All three jar entries were counted for Trigram.Index.
    assertEquals(3, metadata["statistics"]["fileBasedIndexUsages"]["Trigram.Index"].asInt())

    val entries = unpack(output.resolve(files[0]))
    // The metadata inside the archive equals the file delivered next to it.
    assertEquals(metadata, ObjectMapper().readTree(entries.getValue("shared-index.metadata.json")))
    // two files with one content share one hash id
    assertEquals(2, entries.getValue("hashes.txt").lines().count { it.isNotBlank() })
    // The text after each line's first space is an entry path with a leading slash; all three
    // appear, the duplicate content included.
    assertEquals(listOf("/p/A.java", "/p/B.java", "/p/copy.txt"),
                 entries.getValue("index/Trigram.Index").lines().filter { it.isNotBlank() }.map { it.substringAfter(' ') }.sorted())
  }

  @Test
  fun `maven indexes the project's Maven libraries and records the packages`() {
    val repository = temp.resolve("repository")
    // Local repository layout: group folders, artifact, version, then artifact-version.jar.
    val lib = Files.createDirectories(repository.resolve("org/example/lib/1.0")).resolve("lib-1.0.jar")
    Files.copy(jar("lib.jar", "org/example/Lib.java" to "class Lib {}"), lib)
    val project = Files.createDirectories(temp.resolve("project"))
    // The absent dependency has no jar in the repository, and the run must still succeed.
    Files.writeString(project.resolve("pom.xml"), """
      <project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>app</artifactId><version>1</version>
        <dependencies>
          <dependency><groupId>org.example</groupId><artifactId>lib</artifactId><version>1.0</version></dependency>
          <dependency><groupId>org.example</groupId><artifactId>absent</artifactId><version>2.0</version></dependency>
        </dependencies>
      </project>""".trimIndent())
    val output = temp.resolve("out")
    // Spaces around the parts of the package ID are trimmed, giving org.example:lib:1.0 as the
    // metadata shows. Without hashes, the output names are mvn- followed by group, artifact and
    // version joined by underscores.
    val result = run("maven", "--project-dir", project.toString(), "--package", " org.example : lib : 1.0 ", "--output", output.toString(),
                     "--add-hash-to-output-names", "false", properties = mapOf("maven.repo.local" to repository.toString()))
    assertEquals(0, result.exitCode, result.output)
    val metadata = ObjectMapper().readTree(output.resolve("mvn-org.example_lib_1.0.metadata.json").toFile())
    assertEquals("org.example:lib:1.0", metadata["sources"]["info"]["sdkPackages"].asText())
    assertEquals(listOf("org.example:lib:1.0"), metadata["sources"]["info"]["includePackages"].map { it.asText() })
    assertTrue(Files.exists(output.resolve("mvn-org.example_lib_1.0.ijx.xz")))
  }

  @Test
  fun `turbocharged-project packs index and file system caches and removes only its own working folder`() {
    // The project root is temp/project, with README.md at the root through resolveSibling and
    // Main.kt in src.
    val project = Files.createDirectories(temp.resolve("project/src"))
    Files.writeString(project.resolve("Main.kt"), "fun main() {}")
    Files.writeString(project.resolveSibling("README.md"), "# project")
    // A folder passed as --temp, holding a file the command did not create.
    val userTemp = Files.createDirectories(temp.resolve("user-temp"))
    Files.writeString(userTemp.resolve("keep.txt"), "not ours")
    val output = temp.resolve("out")
    val result = run("turbocharged-project", "--project-dir", project.parent.toString(), "--project-id", "demo", "--commit", "c0ffee",
                     "--output", output.toString(), "--temp", userTemp.toString())
    assertEquals(0, result.exitCode, result.output)

    assertTrue(Files.exists(userTemp.resolve("keep.txt")), "the --temp folder must stay")
    val workFolders = temp.resolve("system/tmp").listDirectoryEntries()
    // Every working folder the command made under the system tmp folder must be gone.
    assertTrue(workFolders.isEmpty(), "working folders left: $workFolders")

    val archive = output.listDirectoryEntries("*.ijx.xz").single()
    assertTrue(archive.name.startsWith("project-turbocharged-demo-"), archive.name)
    val entries = unpack(archive)
    // Backslashes in a Windows path are turned into slashes to match the URL form of the root.
    val projectUrl = "file://" + project.parent.toString().replace('\\', '/')
    // The root is recorded under a label built from the project id.
    assertEquals("1 file://[LABEL](demo);$projectUrl", entries.getValue("vfs/roots.data").trim())
    // Paths are relative to the project root and use forward slashes.
    assertEquals(listOf("README.md", "src/Main.kt"), entries.getValue("index/Trigram.Index/files.txt").lines().filter { it.isNotBlank() })
    val metadata = ObjectMapper().readTree(entries.getValue("shared-index.metadata.json"))
    assertEquals("project-turbocharged", metadata["sources"]["kind"].asText())
    assertEquals("c0ffee", metadata["sources"]["info"]["commitId"].asText())
    // counted by the indexing-history listener while the project was indexed
    assertEquals(2, metadata["statistics"]["fileBasedIndexUsages"]["Trigram.Index"].asInt())
    // No ERROR line may appear in the output, even with exit code 0.
    assertFalse(result.output.contains("ERROR"), result.output)
  }
}
