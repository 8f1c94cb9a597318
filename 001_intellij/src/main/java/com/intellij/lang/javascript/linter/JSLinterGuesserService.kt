/*
 * Detects which registered JavaScript linters a project uses and switches each detected one on
 * with an info notification. guessLinters launches one coroutine per linter descriptor. In each, a
 * read phase waits for smart mode, then scans the valid package.json files and config files; when
 * needed it also lists installed copies of the linter package through a Node interpreter. A write
 * phase then drops package paths missing on disk, enables the descriptor, notifies, and optionally
 * imports settings.
 */
package com.intellij.lang.javascript.linter

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.ReadResult
import com.intellij.openapi.application.constrainedReadAndWriteAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresReadLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting
import java.util.EnumSet

@Service(Service.Level.PROJECT)
internal class JSLinterGuesserService(
  private val project: Project,
  @VisibleForTesting val cs: CoroutineScope
) {
  /**
   * Returns at once, since the work runs in coroutines on cs. Nothing is scheduled for the default
   * project or when the registry key disables detection.
   */
  fun guessLinters(importSettings: Boolean) {
    if (project.isDefault) return
    if (Registry.`is`("javascript.linters.prevent.detection")) {
      JSLinterGuesser.LOG.info("Linters detection disabled")
      return
    }
    JSLinterGuesser.LOG.debug("Detecting linters for project")

    for (descriptor in JSLinterDescriptor.EP_NAME.extensionList) {
      cs.launch {
        // The read part runs only once indexes are available, so package.json data and config-file
        // lookups in doGuessLinters see a fully indexed project.
        constrainedReadAndWriteAction(ReadConstraint.inSmartMode(project)) {
          guessAndSetUp(descriptor, importSettings)
        }
      }
    }
  }

  private fun guessAndSetUp(descriptor: JSLinterDescriptor, importSettings: Boolean): ReadResult<Unit> {
    val linters = doGuessLinters(project, descriptor)
    // With no detection case, the result is a plain value, so no write action is requested and
    // nothing is enabled.
    if (linters.enableCases.isEmpty()) return ReadResult.value(Unit)

    val packageName = descriptor.packageName()
    // Installed packages are only looked up when the linter was found through a config section or
    // config file but not as a declared dependency. For a dependency, available stays null and the
    // on-disk check below is skipped.
    val available = if (packageName != null && !linters.enableCases.contains(JSLinterGuesser.EnableCase.dependency)) {

      // Test mode uses the interpreter configured for the project, and normal runs use the most
      // relevant detected local interpreter.
      val interpreter = if (ApplicationManager.getApplication().isUnitTestMode) {
        NodeJsInterpreterManager.getInstance(project).interpreter
      }
      else {
        val interpreterRef = NodeJsLocalInterpreterManager.getInstance().detectMostRelevant()
        interpreterRef
      }

      NodePackageDescriptor(packageName).listAvailable(project, interpreter, project.baseDir)
    }
    else {
      null
    }

    return ReadResult.writeAction {
      if (available != null) {
        val lfs = LocalFileSystem.getInstance()
        // drop packages that are no longer present on disk
        val iterator = available.iterator()
        while (iterator.hasNext()) {
          val each = iterator.next()
          if (lfs.refreshAndFindFileByPath(each.getSystemIndependentPath()) == null) {
            iterator.remove()
          }
        }
        if (!available.isEmpty()) {
          JSLinterGuesser.LOG.info(String.format("For %s %s found, and linter in %s.", descriptor.getDisplayName(),
                                                 linters.enableCases.joinToString(",\n") { it.name },
                                                 available.get(0).getSystemDependentPath()))
        }
        // A non-null but empty list means no installed copy survived the disk check, so the linter
        // is left disabled and no notification appears.
        if (available.isEmpty()) return@writeAction
      }
      // If the descriptor refuses to enable, both the notification and the settings import are
      // skipped.
      if (!descriptor.enable(project, linters.packageJsonFiles)) return@writeAction

      // select reduces the detected set to one case, which chooses the notification text and what
      // importSettings receives.
      val theCase = JSLinterGuesser.EnableCase.select(linters.enableCases)
      doLog(project, theCase, descriptor)
      if (importSettings) {
        descriptor.importSettings(project, theCase)
      }
    }
  }

  @RequiresBackgroundThread
  @RequiresReadLock
  private fun doGuessLinters(project: Project, descriptor: JSLinterDescriptor): JSLintersData {
    val validPackageJsonFiles = PackageJsonFileManager.getInstance(project).getValidPackageJsonFiles()
    val packageJsonFiles = validPackageJsonFiles.map { PackageJsonData.getOrCreate(it) }
    val enableCases: MutableSet<JSLinterGuesser.EnableCase> = EnumSet.noneOf(JSLinterGuesser.EnableCase::class.java)
    val packageName = descriptor.packageName()
    // Descriptors without multi-root support only trust package.json when exactly one valid file
    // exists. With zero or several files, only config files can trigger detection.
    if (descriptor.supportsMultipleRoots() || packageJsonFiles.size == 1) {
      for (packageJsonFile in packageJsonFiles) {
        if (packageJsonFile.getTopLevelProperties().contains(descriptor.packageJsonSectionName())) enableCases.add(JSLinterGuesser.EnableCase.configSection)
        if (packageName != null && packageJsonFile.isDependencyOfAnyType(packageName)) enableCases.add(JSLinterGuesser.EnableCase.dependency)
      }
    }
    // Config files are consulted only when package.json gave no match. So {configSection,
    // dependency} stays as is, and configFile only ever appears alone.
    if (enableCases.isEmpty() && descriptor.hasConfigFiles(project)) enableCases.add(JSLinterGuesser.EnableCase.configFile)
    JSLinterGuesser.LOG.debug(String.format("For %s linter found %s", descriptor.getDisplayName(), if (enableCases.isEmpty()) "<not found>" else StringUtil.join(enableCases, JSLinterGuesser.EnableCase::name, ",")))
    return JSLintersData(packageJsonFiles, enableCases)
  }

  private fun doLog(project: Project, enableCase: JSLinterGuesser.EnableCase, descriptor: JSLinterDescriptor) {
    val message = enableCase.getMessage(descriptor)
    val notification = JSLinterUtil.NOTIFICATION_GROUP.createNotification(message!!, MessageType.INFO)
    notification.addAction(object : NotificationAction(
      JavaScriptBundle.message(
        "action.name.disable.category",
        descriptor.displayName
      )
    ) {
      // The notification's action expires it and turns the linter off again for this project.
      override fun actionPerformed(e: AnActionEvent, notification: Notification) {
        notification.expire()
        descriptor.disable(project)
      }
    })
      .notify(project)
    // The same text shown in the notification is also written to the info log.
    JSLinterGuesser.LOG.info(message)
  }

}
