/*
 * Tests the WebStorm onboarding pieces against a fake IDE home: the Learn WebStorm action, the
 * learning page shown on a new user's first project, the playground project action and the new web
 * project template's settings form. Before each test, system properties point the home and default
 * project folder into the temp folder, and two template zips are written where the plug-in's
 * source folder would be. After each test the properties and the new-user flag are restored. Work
 * that runs in coroutines is awaited by polling with `waitFor`, and `preview` finds the opened web
 * preview file.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.browsers.actions.CUSTOM_ORIGINAL_FILE
import com.intellij.ide.browsers.actions.WebPreviewVirtualFile
import com.intellij.ide.util.PropertiesComponent
import com.intellij.ide.util.projectWizard.SettingsStep
import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ConfigImportHelper
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.platform.DirectoryProjectGenerator
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.swing.JComponent
import javax.swing.JToggleButton
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * The learning page (LearnWebstormAction, and at the first open of a new user's project), the playground project action and
 * the new web project template, with their template zips in the plug-in's source folder under a test home.
 */
class WebProjectTemplatesTest {
  /**
   * Holds the fake home, the default project folder and the projects these tests open.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * Maps each property name to its value before the first test change, with null meaning it was
   * unset.
   */
  private val saved = mutableMapOf<String, String?>()

  private fun setProperty(name: String, value: String) {
    // `putIfAbsent` keeps the first saved value, so setting the same property twice still restores
    // the value from before any test change.
    saved.putIfAbsent(name, System.getProperty(name))
    System.setProperty(name, value)
  }

  @BeforeEach
  fun home() {
    setProperty("idea.is.unit.test", "true")
    setProperty("idea.home.path", dir.resolve("home").toString())
    setProperty("idea.default.project.dir", dir.resolve("projects").also { Files.createDirectories(it) }.toString())
    // The backslash keeps Kotlin from filling in `${ShowSettings}` and `${IS_DARK}`, so the zip
    // holds these placeholders as written.
    zip("projectTemplates/learnProject/webstorm-learn.zip", "learn-webstorm.html" to "<p>Settings: \${ShowSettings}, dark: \${IS_DARK}</p>")
    // This zip is the TypeScript template with samples. The playground action is expected to
    // unpack it, with the project name replacing `${PROJECT_NAME}`.
    zip("projectTemplates/TypeScript/with_samples.zip", "package.json" to "{\"name\": \"\${PROJECT_NAME}\"}", "src/main.ts" to "console.log(1)\n")
  }

  @AfterEach
  fun restore() {
    // Unset properties are cleared rather than set to an empty string, so the JVM ends as it
    // began.
    saved.forEach { (name, value) -> if (value == null) System.clearProperty(name) else System.setProperty(name, value) }
    // Resets the new-user flag that one test turns on, so it does not carry over into later tests.
    ConfigImportHelper.setNewUser(false)
  }

  private fun zip(resource: String, vararg entries: Pair<String, String>) {
    // Zips go under home/plugins/JavaScriptLanguage/src, the fake home given in `idea.home.path`.
    val file = dir.resolve("home/plugins/JavaScriptLanguage/src").resolve(resource)
    Files.createDirectories(file.parent)
    // `use` closes the zip stream, which writes the zip's central directory even when writing an
    // entry fails.
    ZipOutputStream(Files.newOutputStream(file)).use { out ->
      for ((name, text) in entries) {
        out.putNextEntry(ZipEntry(name))
        out.write(text.toByteArray())
        out.closeEntry()
      }
    }
  }

  private fun event(project: Project?) =
    AnActionEvent.createFromDataContext("test", null, DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })

  /** Waits until [condition] holds (the work runs in coroutines), failing after 30 seconds. */
  private fun waitFor(what: String, condition: () -> Boolean) {
    // Polls every 50 ms. Once 30 seconds have passed, `check` throws and names what was being
    // waited for.
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
      check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
      Thread.sleep(50)
    }
  }

  private fun preview(project: Project): WebPreviewVirtualFile? =
    FileEditorManager.getInstance(project).openFiles.filterIsInstance<WebPreviewVirtualFile>().firstOrNull()

  @Test
  fun `Learn WebStorm opens the learning page in a web preview of the project`() {
    val action = PluginRegistry.actionManager.getAction("LearnWebstormAction")!!
    val noProject = event(null)
    action.update(noProject)
    // Without a project the action is hidden and disabled.
    assertFalse(noProject.presentation.isEnabledAndVisible)

    val project = PluginRegistry.projectManager.open(dir.resolve("app").also { Files.createDirectories(it) })
    val e = event(project)
    action.update(e)
    assertTrue(e.presentation.isEnabledAndVisible)
    action.actionPerformed(e)
    // The page opens asynchronously after `actionPerformed` returns, hence the wait.
    waitFor("the learning page") { preview(project) != null }
    val page = preview(project)!!
    assertEquals("Learn WebStorm", page.name)
    // The preview file is stored as its own "original file" user data.
    assertSame(page, page.getUserData(CUSTOM_ORIGINAL_FILE))
    assertEquals("learn-webstorm.html", page.originalFile.name)
    // The page is served from a local file URL ending in the unpacked HTML file.
    assertTrue(page.previewUrl.toExternalForm().startsWith("file:"))
    assertTrue(page.previewUrl.toExternalForm().endsWith("/learn-webstorm.html"))
    // Opening the page marks the reload-on-save tooltip as shown, stored as "1" in application
    // properties.
    assertEquals("1", PropertiesComponent.getInstance().getValue("got.it.tooltip.web.preview.reload.on.save"))
  }

  @Test
  fun `a new user's project opens the learning page, a playground project does not`() {
    // Only a project opened by a new user should trigger the learning page.
    ConfigImportHelper.setNewUser(true)
    val project = PluginRegistry.projectManager.open(dir.resolve("first").also { Files.createDirectories(it) })
    runBlocking { WebStormOnOpenActivity().execute(project) }
    waitFor("the learning page") { preview(project) != null }

    val playground = PluginRegistry.projectManager.open(dir.resolve("playground").also { Files.createDirectories(it) })
    // The flag must be set before the activity runs, because the activity skips playground
    // projects.
    playground.putUserData(IS_PLAYGROUND_PROJECT, true)
    runBlocking { WebStormOnOpenActivity().execute(playground) }
    // Nothing is expected to appear, so the test waits a fixed time instead of polling a
    // condition.
    Thread.sleep(300)
    assertNull(preview(playground))
  }

  @Test
  fun `the playground action makes a TypeScript project with samples and Git in a new folder`() {
    val action = PluginRegistry.actionManager.getAction("WebStormCreatePlaygroundProject")!!
    val e = event(null)
    action.update(e)
    // The action stays hidden without a project but can still be performed from an event with no
    // project.
    assertFalse(e.presentation.isVisible)
    action.actionPerformed(e)

    // The project is created in the default projects folder set in `home`, under the fixed name
    // onboarding-project.
    val folder = dir.resolve("projects/onboarding-project")
    val project = PluginRegistry.projectManager.openProjects.single { it.basePath == folder.toString() }
    waitFor("the main file to open") { FileEditorManager.getInstance(project).openFiles.any { it.name == "main.ts" } }
    assertEquals(true, project.getUserData(IS_PLAYGROUND_PROJECT))
    assertTrue(Files.isRegularFile(folder.resolve("package.json")))
    // A `.git` folder is required only when an executable git is on the PATH.
    assertTrue(Files.isDirectory(folder.resolve(".git")) || !gitOnPath())
    // The stored debug path uses forward slashes on every platform, so the expected path is
    // converted to match.
    assertEquals(folder.resolve("src/main.ts").toString().replace(File.separatorChar, '/'),
                 PropertiesComponent.getInstance(project).getValue("onboarding.tips.debug.path"))
    // npm install, started when node is on the PATH, writes the lock file; it is waited for so the folder can be removed.
    if (com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager.getInstance().detectMostRelevant() != null) {
      // The extra sleep gives npm time to finish writing after the lock file first appears.
      waitFor("npm install") { Files.exists(folder.resolve("package-lock.json")) }
      Thread.sleep(500)
    }

    // The first folder already exists, so a second run picks the name with "1" appended.
    action.actionPerformed(event(null))
    assertTrue(PluginRegistry.projectManager.openProjects.any { it.basePath == dir.resolve("projects/onboarding-project1").toString() })
    val second = PluginRegistry.projectManager.openProjects.single { it.basePath == dir.resolve("projects/onboarding-project1").toString() }
    waitFor("the second project's main file") { FileEditorManager.getInstance(second).openFiles.any { it.name == "main.ts" } }
    if (com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager.getInstance().detectMostRelevant() != null) {
      waitFor("npm install") { Files.exists(dir.resolve("projects/onboarding-project1/package-lock.json")) }
      Thread.sleep(500)
    }
  }

  /**
   * Looks for a file named `git` that can be executed in each PATH entry. An unset PATH counts as
   * empty.
   */
  private fun gitOnPath() = System.getenv("PATH").orEmpty().split(File.pathSeparator).any { File(it, "git").canExecute() }

  @Test
  fun `the new web project form gives its settings and fills the wizard's step`() {
    // Exactly one `NewWebProjectTemplate` must be registered among directory project generators.
    val template = DirectoryProjectGenerator.EP_NAME.extensionList.filterIsInstance<NewWebProjectTemplate>().single()
    assertEquals("New Project", template.getName())
    assertNull(template.getDescription())
    val peer = template.createPeer() as NewWebProjectTemplate.NewProjectGeneratorPeer
    val defaults = peer.getSettings()
    // Defaults: Git on, no sample code, plain JavaScript, and a form that validates with no error.
    assertTrue(defaults.initGit)
    assertFalse(defaults.generateSampleCode)
    assertSame(JavascriptLanguage.INSTANCE, defaults.language)
    assertNull(peer.validate())

    val buttons = mutableListOf<JToggleButton>()
    // Walks the component tree, because the toggle buttons are nested inside the language and
    // sample code components.
    fun collect(c: java.awt.Component) {
      if (c is JToggleButton) buttons += c
      (c as? java.awt.Container)?.components?.forEach(::collect)
    }
    collect(peer.languageButton)
    collect(peer.generateSampleCodeCheckBox)
    // Selecting the TypeScript button changes the language that `getSettings` reports.
    buttons.single { it.text == "TypeScript" }.isSelected = true
    assertSame(TypeScriptLanguageDialect.getInstance(), peer.getSettings().language)
    buttons.single { it.text == "Add sample code" }.isSelected = true
    assertTrue(peer.getSettings().generateSampleCode)

    val fields = mutableListOf<String>()
    // The stub step records each field's label, or "component" for a component added without a
    // label, in the order they are added.
    peer.buildUI(object : SettingsStep {
      override fun addSettingsField(label: String, field: JComponent) { fields += label }
      override fun addSettingsComponent(component: JComponent) { fields += "component" }
      override fun getContext() = com.intellij.ide.util.projectWizard.WizardContext()
    })
    // One field without a label, then the labelled language field, then one more component.
    assertEquals(listOf("", "Language:", "component"), fields)
  }
}
