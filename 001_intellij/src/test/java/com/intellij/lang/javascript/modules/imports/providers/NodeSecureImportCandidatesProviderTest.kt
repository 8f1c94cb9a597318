/*
 * Tests the provider that offers exports of the Node.js core modules, found through `@types/node`,
 * for import from their `node:` module name. The test writes a small `@types/node` file plus an
 * unrelated lodash typing, opens the project, and uses the one statement of `src/app.ts` as the
 * import place. It first collects the names the provider offers. It then turns stub elements into
 * candidates, or into null when no module declaration holds them.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The Node.js core modules' exports are offered for import from their `node:` form. */
class NodeSecureImportCandidatesProviderTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Creates the parent folders first, so nested paths under `node_modules` can be written in one
   * call.
   */
  private fun write(path: String, text: String): Path =
    Files.writeString(dir.resolve(path).also { Files.createDirectories(it.parent) }, text)

  @Test
  fun `the names of @types-node are offered, each imported from its core module's node form`() {
    write("node_modules/@types/node/package.json", """{"name": "@types/node"}""")
    // "fs" declares the exports and "node:fs" only re-exports them, which is the shape the
    // provider must trace.
    write("node_modules/@types/node/fs.d.ts", """
      declare module "fs" {
        export function readFile(path: string): void;
        export { constants as fsConstants };
      }
      declare module "node:fs" { export * from "fs"; }
    """.trimIndent())
    // lodash's `merge` is a decoy: it is not under `@types/node`, so its name must not appear.
    write("node_modules/lodash/index.d.ts", "export declare function merge(): void;\n")
    val app = write("src/app.ts", "readFile('a.txt')\n")
    val project = PluginRegistry.projectManager.open(dir)
    // `single` requires that the one line of app.ts parses to exactly one top-level child.
    val place = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(app)!!)!!.children.single()
    val placeInfo = JSImportPlaceInfo(place)

    val factory = JSImportCandidatesProvider.EP_NAME.extensionList.filterIsInstance<NodeSecureImportCandidatesProvider.MyFactory>().single()
    val provider = factory.createProvider(placeInfo) as NodeSecureImportCandidatesProvider
    val names = mutableListOf<String>()
    provider.collectNames { names += it }
    // The re-exported `constants` appears under its alias "fsConstants", in declaration order, and
    // "merge" is absent.
    assertEquals(listOf("readFile", "fsConstants"), names)

    // The element's parent is a module declared as "fs", the plain form.
    val readFile = psi(JSElement::class.java, "getParent" to psi(TypeScriptModule::class.java, "getExternalModuleText" to "\"fs\""))
    val candidate = provider.createImportCandidate("readFile", readFile, placeInfo)!!
    // The candidate still imports from "node:fs", the node form of the module that declares the
    // element.
    assertEquals("node:fs", candidate.descriptor!!.moduleDescriptor.moduleName)
    assertEquals(readFile, candidate.element)
    // an element that no module declaration exports cannot be imported from a core module
    assertNull(provider.createImportCandidate("merge", psi(JSElement::class.java, "getParent" to psi(JSFile::class.java)), placeInfo))
  }
}
