/*
 * Runs the Generate Index action on folders of a temp project and reads back the one index file it
 * creates. `generate` returns that file's name and text, or null if there is not exactly one.
 */
package com.intellij.lang.ecmascript6.actions

import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Generate Index on a folder: its modules re-exported from a new index file, TypeScript ones before JavaScript ones. */
class ES6GenerateIndexActionTest {
  @TempDir
  lateinit var dir: Path

  private fun write(path: String, text: String) {
    dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) }
  }

  private fun generate(folder: String): String? {
    Main.performAction(PluginRegistry.projectManager.open(dir), "ES6.Generate.Index", dir.resolve(folder).toString())
    // The stream from Files.list is closed by `use`. `singleOrNull` yields null when there are
    // zero or several index files.
    return Files.list(dir.resolve(folder)).use { s -> s.filter { it.fileName.toString().startsWith("index.") }.toList() }
      .singleOrNull()?.let { it.fileName.toString() + ":\n" + Files.readString(it) }
  }

  @Test
  fun `modules of the folder itself are re-exported, TypeScript ones alone when there are any`() {
    write("js/a.js", "export const a = 1")
    write("js/plain.js", "var x = 1")
    write("js/util.cjs", "module.exports = {}")
    write("js/nested/c.js", "export {}")
    // plain.js has no export and nested/c.js is in a subfolder, so neither is listed. util.cjs is
    // listed without its extension.
    assertEquals("index.js:\nexport * from \"./a\";\nexport * from \"./util\";\n", generate("js"))

    write("js/b.js", "export const b = 2")
    // A second run, after b.js is added and with index.js already present, leaves the same
    // content, without b.
    assertEquals("index.js:\nexport * from \"./a\";\nexport * from \"./util\";\n", generate("js"))

    write("ts/x.ts", "export class X {}")
    write("ts/y.d.ts", "export declare const y: number")
    write("ts/z.js", "export const z = 1")
    // z.js is left out because TypeScript files exist, and y.d.ts is exported as ./y.
    assertEquals("index.ts:\nexport * from \"./x\";\nexport * from \"./y\";\n", generate("ts"))

    write("dts/only.d.ts", "export declare const o: number")
    // A folder holding only declaration files gets index.d.ts.
    assertEquals("index.d.ts:\nexport * from \"./only\";\n", generate("dts"))
  }
}
