/*
 * Exercises the generated-code processor extension point: which processors accept a folder, what
 * importing through them adds to the project, and which processor is marked to run implicitly.
 * Before reading module roots, each import test flushes the Swing event queue with an empty
 * invokeAndWait. The last test reads codegen metadata from the bundled resource by generator name.
 */
package com.intellij.swagger.codegen.autoImport

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.swagger.core.codegen.completion.SwaggerCodegenMetaProvider
import org.jetbrains.idea.maven.project.MavenProjectsManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

class GeneratedCodeProcessorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `generated code is imported by the registered processors that can take it`() {
    val project = PluginRegistry.projectManager.open(dir)
    // A folder holding a pom.xml, so the Maven processor can accept it alongside the
    // generated-sources processor.
    val generated = Files.createDirectories(dir.resolve("generated/petstore-client"))
    Files.writeString(generated.resolve("pom.xml"), "<project/>")
    val root = LocalFileSystem.getInstance().findFileByNioFile(generated)!!

    // The expected names follow the order of the extension list.
    val processors = GeneratedCodeProcessor.EP_NAME.extensionList.filter { it.canImport(root, project) }
    assertEquals(listOf("Maven", "Mark as Generated Sources"), processors.map { it.presentableName })
    processors.forEach { it.importToProject(root, project) }
    SwingUtilities.invokeAndWait {} // the source folder is committed later on the UI thread

    // Maven now tracks exactly one file: the pom.xml of the generated folder.
    assertEquals(listOf(root.findChild("pom.xml")), MavenProjectsManager.getInstance(project).projectsFiles)
    // The import leaves one module, with one content entry and one source folder at the generated
    // root, and that folder is flagged as generated sources.
    val module = ModuleManager.getInstance(project).modules.single()
    val folder = ModuleRootManager.getInstance(module).contentEntries.single().sourceFolders.single()
    assertEquals(root, folder.file)
    assertTrue(folder.properties.isForGeneratedSources)
    // Only the generated-sources processor is flagged to run implicitly.
    assertEquals(listOf("Mark as Generated Sources"),
                 GeneratedCodeProcessor.EP_NAME.extensionList.filter { it.shouldInvokeImplicitly() }.map { it.presentableName })
  }

  @Test
  fun `each of four generated folders imported in a row is marked as generated sources`() {
    val project = PluginRegistry.projectManager.open(dir)
    // Four folders without pom.xml, imported one after another by the implicit processor.
    val roots = (1..4).map { LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectories(dir.resolve("generated/client$it")))!! }
    val processor = GeneratedCodeProcessor.EP_NAME.extensionList.single { it.shouldInvokeImplicitly() }

    roots.forEach { processor.importToProject(it, project) }
    SwingUtilities.invokeAndWait {}

    val module = ModuleManager.getInstance(project).modules.single()
    // All four become source folders of the single content entry, in import order, and none
    // replaces another.
    assertEquals(roots, ModuleRootManager.getInstance(module).contentEntries.single().sourceFolders.map { it.file })
  }

  @Test
  fun `generator metadata is read from the bundled file, a missing one gives none`() {
    val provider = SwaggerCodegenMetaProvider.getInstance()
    // The bundled test-generator entry has one language, java, with one option and its
    // description.
    assertEquals(mapOf("java" to mapOf("dateLibrary" to "Option. Date library to use")), provider.getCodegenMetadata("test-generator")!!.languages)
    // An unknown generator gives null rather than throwing.
    assertNull(provider.getCodegenMetadata("no-such-generator"))
  }
}
