/*
 * Tests each registered import candidate filter the way the host runs it. The filter's factory is
 * found on the extension point, given all the candidates for one name, and the filter it returns
 * is applied to each candidate. `candidate` builds anonymous candidates with a fixed element or
 * descriptor. `module` stubs a TypeScript module declaration inside a file. `accepted` keeps the
 * candidates the filter lets through, and keeps all of them when the factory makes no filter.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.JSModuleNameInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.lang.javascript.modules.imports.providers.NodeImportCandidate
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The registered filters of the candidates found for one name, each as the host runs it: its factory over all of them. */
class JSImportCandidatesFiltersTest {
  @TempDir
  lateinit var dir: Path

  /**
   * One shared stub place serves all candidates, because these filters do not depend on where the
   * import goes.
   */
  private val place = psi(JSElement::class.java)

  private fun file(path: String, text: String = ""): VirtualFile =
    LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve(path).also { Files.createDirectories(it.parent) }, text))!!

  /**
   * `toString` returns the name only so that assertion failures read as candidate names.
   */
  private fun candidate(name: String, element: PsiElement? = null, descriptor: JSImportDescriptor? = null) =
    object : JSImportCandidate(name, place) {
      override val element: PsiElement? = element
      override val descriptor: JSImportDescriptor? = descriptor
      override fun toString() = name
    }

  /**
   * The name is wrapped in double quotes the way it is written in a `declare module` line. A null
   * name gives null text, which is how these tests stand for a namespace rather than a module.
   */
  private fun module(name: String?, file: VirtualFile? = null) =
    psi(TypeScriptModule::class.java, "getExternalModuleText" to name?.let { "\"$it\"" },
        "getContainingFile" to psi(PsiFile::class.java, "getVirtualFile" to file))

  /** The candidates that the filter of [factory]'s class lets through; all of them when it makes no filter. */
  private fun accepted(factory: Class<out JSImportCandidatesFilter.FilterFactory>, vararg candidates: JSImportCandidate): List<JSImportCandidate> {
    // `createFilter` sees the whole candidate list at once, so a filter can drop one candidate
    // because of another.
    val filter = JSImportCandidatesFilter.EP_NAME.extensionList.filterIsInstance(factory).single().createFilter(candidates.toList())
    // A null filter means the factory has nothing to filter for this list.
    return candidates.filter { filter == null || filter.accept(it) }
  }

  @Test
  fun `a core module's plain name is dropped where the same file declares its node form`() {
    val types = file("node_modules/@types/node/fs.d.ts")
    // The node: form and the plain form are declared in the same `@types/node` file.
    val secure = NodeImportCandidate("fs", module("node:fs", types), place)
    val plain = candidate("fs", module("fs", types))
    val shim = candidate("fs", module("fs", file("node_modules/fs-shim/index.d.ts")))
    // Only `plain` is dropped: it shares the declaring file with `secure`, while `shim` is
    // declared in a different file and stays.
    assertEquals(listOf(secure, shim), accepted(NodeCoreModulesFilter.Factory::class.java, secure, plain, shim))
    // The node candidate builds its own descriptor from the module's name.
    assertEquals("node:fs", secure.descriptor!!.moduleDescriptor.moduleName)
    // without a node: candidate nothing is dropped
    assertEquals(listOf(plain, shim), accepted(NodeCoreModulesFilter.Factory::class.java, plain, shim))
  }

  @Test
  fun `a package inside another package's folder is dropped`() {
    file("node_modules/a/package.json", "{}")
    file("node_modules/a/node_modules/b/package.json", "{}")
    val fs = LocalFileSystem.getInstance()
    // `b`'s module name lies under `a/node_modules`, inside package a's folder, so `b` is the
    // nested package.
    val a = candidate("a", descriptor = JSImportDescriptor(JSModuleNameInfo("a", fs.findFileByNioFile(dir.resolve("node_modules/a"))!!)))
    val b = candidate("b", descriptor = JSImportDescriptor(JSModuleNameInfo("a/node_modules/b", fs.findFileByNioFile(dir.resolve("node_modules/a/node_modules/b"))!!)))
    val file = candidate("c", descriptor = JSImportDescriptor(JSModuleNameInfo("./c", file("src/c.ts"))))
    // `b` is dropped and the relative file candidate "./c" is untouched, so only library modules
    // nested in another package are removed.
    assertEquals(listOf(a, file), accepted(NestedLibraryModulesFilter.Factory::class.java, a, b, file))
  }

  @Test
  fun `a namespace's element is dropped unless every candidate is one`() {
    // A parent module with null text is a namespace, so this element belongs to a namespace; the
    // next one belongs to module "lib".
    val inNamespace = candidate("B", psi(JSElement::class.java, "getParent" to module(null)))
    val inModule = candidate("B", psi(JSElement::class.java, "getParent" to module("lib")))
    // With one module element present, the namespace element is dropped.
    assertEquals(listOf(inModule), accepted(ExcludedElementsFilter.Factory::class.java, inNamespace, inModule))
    val otherNamespace = candidate("B", psi(JSElement::class.java, "getParent" to module(null)))
    // When every candidate is a namespace element, nothing is dropped, so the list never becomes
    // empty this way.
    assertEquals(listOf(inNamespace, otherNamespace), accepted(ExcludedElementsFilter.Factory::class.java, inNamespace, otherNamespace))
  }
}
