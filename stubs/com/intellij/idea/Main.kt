// Stand-in for the platform's start: runs an application starter by its id, or opens a folder as a project,
// runs its project-open activities and, given action ids with files or Services view items, performs each action on its target.
package com.intellij.idea

import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.execution.services.ServiceViewManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import java.nio.file.Paths
import kotlin.system.exitProcess

object Main {
  private val started: Application by lazy {
    PluginRegistry.application.also { app ->
      app.messageBus.syncPublisher(com.intellij.ide.AppLifecycleListener.TOPIC).appStarted()
      for (entry in PluginRegistry.entries("com.intellij.applicationService").filter { it.attributes["preload"] == "true" }) {
        app.getService(Class.forName(entry.attributes["serviceInterface"] ?: entry.attributes.getValue("serviceImplementation")))
      }
    }
  }

  /** The application, which tells the application's listeners that it started the first time and makes the services marked preload. */
  fun startApplication(): Application = started

  @JvmStatic
  fun main(args: Array<String>) {
    // At the end the components' state is saved and the file system's connection closed, which writes what it holds.
    Runtime.getRuntime().addShutdownHook(Thread { ComponentStore.saveAll(); PersistentFSImpl.connect(null) })
    startApplication()
    val first = args.firstOrNull()
    if (first == null) {
      System.err.println("Usage: <starter-id> [args...] | <project-dir> [--services] [<action-id> <file or Services view item>]...")
      exitProcess(64)
    }
    val starter = PluginRegistry.entries("com.intellij.appStarter").firstOrNull { it.attributes["id"] == first }
    if (starter != null) {
      val instance = PluginRegistry.instantiate(starter.attributes.getValue("implementation")) as ApplicationStarter
      instance.premain(args.toList())
      instance.main(args.toList())
      exitProcess(0)
    }
    val dir = Paths.get(first)
    if (!Files.isDirectory(dir)) {
      System.err.println("No application starter '$first' and no such folder")
      exitProcess(64)
    }
    val application = PluginRegistry.application.coroutineScope.coroutineContext.job
    var before = application.children.toSet()
    val project = openProject(dir)
    // The work the project-open activities started ends before the actions, and the work of each action before the next:
    // what runs in the coroutines of the projects open then (an action may open another), or as a coroutine of the application's.
    fun awaitStarted() = runBlocking {
      PluginRegistry.projectManager.openProjects.forEach { awaitWork((it as Container).coroutineScope.coroutineContext.job) }
      (application.children.toSet() - before).filter { it is CoroutineScope }.forEach { it.join() }
    }
    awaitStarted()
    val view = ServiceViewManager.getInstance(project)
    var rest = args.drop(1)
    if (rest.firstOrNull() == "--services") {
      runBlocking { view.open() }
      rest = rest.drop(1)
    }
    for ((actionId, target) in rest.chunked(2).filter { it.size == 2 }) {
      before = application.children.toSet()
      performAction(project, actionId, target)
      awaitStarted()
    }
    // The Services view, when it was open, shows what it holds in the end.
    if (view.isOpen) print(view.render())
    // As at the platform's exit, the open projects are closed and disposed; what their disposal hands to the pool ends first
    // (a language service's queue answers the commands given to it before it stops its process).
    ProjectManagerEx.getInstanceEx().closeAndDisposeAllProjects(false)
    PluginRegistry.application.awaitPooledTasks()
    exitProcess(0)
  }

  /** Waits for the coroutines under [job]; a child scope's job, open while it has no work, is not waited for itself. */
  suspend fun awaitWork(job: Job) {
    while (true) {
      val working = coroutinesUnder(job).ifEmpty { return }
      working.forEach { it.join() }
    }
  }

  private fun coroutinesUnder(job: Job): List<Job> = job.children.flatMap { if (it is CoroutineScope) sequenceOf(it) else coroutinesUnder(it).asSequence() }.toList()

  fun openProject(dir: java.nio.file.Path): Project = PluginRegistry.projectManager.open(dir).also { runStartupActivities(it) }

  /** Runs the registered startup activities of an opened project. */
  fun runStartupActivities(project: Project) {
    // Unlike the platform, which runs these in the background after the project opens, they run in
    // order here and finish before the call returns.
    runBlocking {
      for (activity in PluginRegistry.extensions<Any>("com.intellij.postStartupActivity") +
                       PluginRegistry.extensions<Any>("com.intellij.backgroundPostStartupActivity")) {
        when (activity) {
          is ProjectActivity -> activity.execute(project)
          is StartupActivity -> activity.runActivity(project)
        }
      }
    }
  }

  /** Performs the action on the file at [filePath]; when there is none, on the Services view's item at that path (the view opens). */
  fun performAction(project: Project, actionId: String, filePath: String) {
    val action = PluginRegistry.actionManager.getAction(actionId) ?: error("No action '$actionId'")
    val file = LocalFileSystem.getInstance().findFileByPath(Paths.get(filePath).toAbsolutePath().toString())
    val item = if (file != null) null else ServiceViewManager.getInstance(project).let { view ->
      if (!view.isOpen) runBlocking { view.open() }
      view.findItem(filePath)
    }
    val context = DataContext { id ->
      when (id) {
        CommonDataKeys.PROJECT.name -> project
        CommonDataKeys.VIRTUAL_FILE.name -> file
        CommonDataKeys.VIRTUAL_FILE_ARRAY.name -> file?.let { arrayOf(it) }
        ServiceViewActionUtils.SELECTED_ITEMS.name -> item?.let { listOf(it) }
        else -> null
      }
    }
    val event = AnActionEvent.createFromDataContext("launcher", action.templatePresentation, context)
    action.update(event)
    if (!event.presentation.isEnabled) error("Action '$actionId' is not enabled for $filePath")
    // on the event thread, as the platform performs actions
    try {
      PluginRegistry.application.invokeAndWait { action.actionPerformed(event) }
    }
    catch (e: java.lang.reflect.InvocationTargetException) {
      throw e.cause ?: e
    }
  }
}
