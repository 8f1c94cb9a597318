/*
 * Checks Yarn Plug'n'Play support against a project with a .pnp.data.json and one unplugged
 * package on disk. The registered startup activity is run directly to fill the workspace model.
 * The library built for the single workspace is then passed through the registered tree structure
 * provider, first to group packages, then to list a package.json's dependencies.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.TreeStructureProvider
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.PsiFileNode
import com.intellij.ide.projectView.impl.nodes.SyntheticLibraryElementNode
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpSyntheticLibraryBuilder
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.backend.workspace.WorkspaceModel
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Yarn Plug'n'Play, as registered: the workspace model gets the project's PnP file and workspace library at open, the project view shows its packages. */
class YarnPnpTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a workspace's packages become its library in the workspace model and its nodes in the project view`() {
    Files.writeString(dir.resolve("package.json"), """{"name": "app"}""")
    // Maps the root workspace app to left-pad and lodash. left-pad points at an unplugged folder;
    // lodash points at a path inside a zip archive.
    Files.writeString(dir.resolve(".pnp.data.json"), """
      {"dependencyTreeRoots": [{"name": "app", "reference": "workspace:."}],
       "packageRegistryData": [
         [null, [[null, {"packageLocation": "./", "packageDependencies": [["left-pad", "npm:1.3.0"]]}]]],
         ["app", [["workspace:.", {"packageLocation": "./", "packageDependencies": [["app", "workspace:."], ["left-pad", "npm:1.3.0"], ["lodash", "npm:4.17.21"]]}]]],
         ["left-pad", [["npm:1.3.0", {"packageLocation": "./.yarn/unplugged/left-pad-npm-1.3.0/node_modules/left-pad/",
                                      "packageDependencies": [["left-pad", "npm:1.3.0"], ["lodash", "npm:4.17.21"]]}]]],
         ["lodash", [["npm:4.17.21", {"packageLocation": "./.yarn/cache/lodash-npm-4.17.21-6382451519-eb835a2e51.zip/node_modules/lodash/",
                                      "packageDependencies": [["lodash", "npm:4.17.21"]]}]]]]}
    """.trimIndent())
    // Only left-pad's folder is created on disk; the lodash zip is never written.
    val leftPad = Files.createDirectories(dir.resolve(".yarn/unplugged/left-pad-npm-1.3.0/node_modules/left-pad"))
    Files.writeString(leftPad.resolve("package.json"), """{"name": "left-pad"}""")
    Files.writeString(leftPad.resolve("index.js"), "module.exports = leftPad;")
    val project = PluginRegistry.projectManager.open(dir)

    val activity = PluginRegistry.extensions<Any>("com.intellij.postStartupActivity").filterIsInstance<ProjectActivity>().single { it is YarnPnpStartupActivity }
    // Runs the activity directly and waits for it, so the model is filled before the assertions.
    runBlocking { activity.execute(project) }
    val model = WorkspaceModel.getInstance(project)
    assertEquals(listOf(".pnp.data.json"), getEntities(model, YarnPnpFileEntity::class.java, YarnPnpFileEntity.MyEntitySource).map {
      it.pnpFileUrl.url.substringAfterLast('/')
    })
    val library = getEntities(model, YarnPnpWorkspaceLibraryEntity::class.java, YarnPnpWorkspaceLibraryEntity.MyEntitySource).single()
    // The only expected root is left-pad's folder. The workspace name comes from the dependency
    // tree root.
    assertEquals("app" to listOf(leftPad.toString()), library.workspaceName to library.roots.map { it.presentableUrl })

    // The project has one PnP file holding exactly one workspace, and the test fails otherwise.
    val workspace = YarnPnpManager.getInstance(project).getPnpFiles().single().workspaceList!!.workspaces.single()
    val libraryNode = SyntheticLibraryElementNode(project, YarnPnpSyntheticLibraryBuilder(project, workspace).build()!!, ViewSettings.DEFAULT)
    val provider = PluginRegistry.extensions<TreeStructureProvider>("com.intellij.treeStructureProvider").single { it is YarnPnpTreeStructureProvider }
    // The provider groups the library's raw children into one node per package, in name order.
    val packages = provider.modify(libraryNode, libraryNode.getChildren(), ViewSettings.DEFAULT)
    assertEquals(listOf("left-pad", "lodash"), packages.map { it.getName() })
    val files = packages.first().getChildren()
    // The first package is left-pad, whose two files are listed by name.
    assertEquals(listOf("index.js", "package.json"), files.map { it.getName() })
    val packageJson = files.filterIsInstance<PsiFileNode>().single { it.getName() == "package.json" }
    // Under left-pad's package.json the provider adds lodash only; left-pad's entry for itself is
    // not listed.
    assertEquals(listOf("lodash"), provider.modify(packageJson, emptyList(), ViewSettings.DEFAULT).map { it.getName() })
  }
}
