// Stand-in for the platform's plugin loading and component container: reads the parts' descriptors
// (the XML files in META-INF on the class path) and serves their services, extensions and actions.
package com.intellij.idea

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.w3c.dom.Element
import java.net.JarURLConnection
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import javax.xml.parsers.DocumentBuilderFactory

/** One extension entry of a descriptor: its qualified extension-point name and its XML attributes. */
class ExtensionEntry(val point: String, val attributes: Map<String, String>, val element: Element)

object PluginRegistry {
  private val entries = mutableListOf<ExtensionEntry>()
  private val beanClasses = mutableMapOf<String, String>()
  private val actionClasses = linkedMapOf<String, String>()
  private val projectListenerClasses = mutableListOf<Pair<String, String>>()
  private val projectComponentClasses = mutableListOf<String>()
  private val extensionCache = ConcurrentHashMap<String, List<Any>>()

  init {
    load()
  }

  /** Every XML file directly in META-INF with an `idea-plugin` root on the class path. */
  private fun descriptorFiles(): List<java.net.URL> {
    val urls = mutableListOf<java.net.URL>()
    for (dir in javaClass.classLoader.getResources("META-INF")) {
      when (dir.protocol) {
        "file" -> Files.list(Paths.get(dir.toURI())).use { s ->
          s.filter { it.toString().endsWith(".xml") }.sorted().forEach { urls.add(it.toUri().toURL()) }
        }
        "jar" -> (dir.openConnection() as JarURLConnection).jarFile.entries().asSequence()
          .filter { it.name.startsWith("META-INF/") && it.name.count { c -> c == '/' } == 1 && it.name.endsWith(".xml") }
          .forEach { urls.add(java.net.URL("jar:" + dir.toString().substringAfter("jar:").substringBefore("!/") + "!/" + it.name)) }
      }
    }
    return urls
  }

  private fun load() {
    val factory = DocumentBuilderFactory.newInstance()
    for (url in descriptorFiles()) {
      val root = url.openStream().use { factory.newDocumentBuilder().parse(it) }.documentElement
      if (root.tagName != "idea-plugin") continue
      for (section in root.childElements()) {
        when (section.tagName) {
          "extensionPoints" -> for (ep in section.childElements()) {
            val name = ep.getAttribute("qualifiedName").ifEmpty { "com.intellij." + ep.getAttribute("name") }
            ep.getAttribute("beanClass").takeIf { it.isNotEmpty() }?.let { beanClasses[name] = it }
          }
          "extensions" -> {
            val ns = section.getAttribute("defaultExtensionNs").ifEmpty { "com.intellij" }
            for (ext in section.childElements()) {
              val attributes = (0 until ext.attributes.length).associate { ext.attributes.item(it).nodeName to ext.attributes.item(it).nodeValue }
              entries.add(ExtensionEntry("$ns.${ext.tagName}", attributes, ext))
            }
          }
          // A listener is served as an extension of its topic: the listener interface's qualified name.
          "applicationListeners" -> for (listener in section.childElements()) {
            entries.add(ExtensionEntry(listener.getAttribute("topic"), mapOf("implementation" to listener.getAttribute("class")), listener))
          }
          // A project's listener is made for each project, with the project, when its bus first publishes the topic.
          "projectListeners" -> for (listener in section.childElements()) {
            projectListenerClasses.add(listener.getAttribute("topic") to listener.getAttribute("class"))
          }
          "project-components" -> section.getElementsByTagName("implementation-class").let { list ->
            for (i in 0 until list.length) projectComponentClasses.add(list.item(i).textContent.trim())
          }
          "actions" -> section.getElementsByTagName("action").let { list ->
            for (i in 0 until list.length) {
              val action = list.item(i) as Element
              actionClasses[action.getAttribute("id").ifEmpty { action.getAttribute("class") }] = action.getAttribute("class")
            }
          }
        }
      }
    }
  }

  private fun Element.childElements(): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

  fun entries(point: String): List<ExtensionEntry> = entries.filter { it.point == point }

  /** Instantiates a class by name: a Kotlin object's INSTANCE, or a constructor that takes what [args] hold. */
  fun instantiate(className: String, vararg args: Any): Any = instantiateWith(className, { null }, *args)

  /** As [instantiate]; a constructor parameter that [args] do not hold is asked of [resolve] (another service, say). */
  fun instantiateWith(className: String, resolve: (Class<*>) -> Any?, vararg args: Any): Any {
    val cls = Class.forName(className, true, javaClass.classLoader)
    runCatching { cls.getDeclaredField("INSTANCE") }.getOrNull()?.let { it.isAccessible = true; return it.get(null) }
    val constructors = cls.declaredConstructors.sortedByDescending { it.parameterCount }
    for (c in constructors) {
      val values = c.parameterTypes.map { type -> args.firstOrNull { type.isInstance(it) } ?: resolve(type) ?: return@map null }
      if (values.any { it == null }) continue
      c.isAccessible = true
      return c.newInstance(*values.toTypedArray())
    }
    error("No usable constructor in $className")
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> extensions(point: String): List<T> = extensionCache.getOrPut(point) {
    entries(point).map { entry ->
      val bean = beanClasses[point]
      if (bean != null) {
        instantiate(bean).also { b ->
          for ((k, v) in entry.attributes) {
            val field = generateSequence<Class<*>>(b.javaClass) { it.superclass }.firstNotNullOfOrNull { c -> runCatching { c.getDeclaredField(k) }.getOrNull() }
              ?: continue
            field.isAccessible = true
            field.set(b, when (field.type) { Int::class.java -> v.toInt(); Boolean::class.java -> v.toBoolean(); else -> v })
          }
        }
      }
      else {
        val impl = entry.attributes["implementation"] ?: entry.attributes["instance"] ?: entry.attributes["implementationClass"]
                   ?: entry.attributes["serviceImplementation"] ?: error("$point entry has no implementation")
        instantiate(impl, application)
      }
    }
  } as List<T>

  private val projectExtensionCache = java.util.WeakHashMap<Project, MutableMap<String, List<Any>>>()

  /** A project-area point's extensions, made once for the project with the project (or the application) they take. */
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> projectExtensions(point: String, project: Project): List<T> = synchronized(projectExtensionCache) {
    projectExtensionCache.getOrPut(project) { HashMap() }.getOrPut(point) {
      entries(point).map { entry -> instantiate(entry.attributes["implementation"] ?: error("$point entry has no implementation"), project, application) }
    }
  } as List<T>

  /** Takes [extension] out of [point]'s extensions, as the program unregisters one while it runs. */
  fun unregisterExtension(point: String, extension: Any) { extensionCache[point] = extensions<Any>(point).filter { it !== extension } }

  /** The old project components of the descriptors (`<project-components>`), made for the project and initialised. */
  fun createProjectComponents(project: Project): List<Any> = projectComponentClasses.map { cls ->
    instantiate(cls, project, com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project)).also {
      (it as? com.intellij.openapi.components.ProjectComponent)?.initComponent()
    }
  }

  /** New instances of the project listeners the descriptors register for the topic (its listener interface's name). */
  fun createProjectListeners(project: Project, topic: String): List<Any> =
    projectListenerClasses.filter { it.first == topic }.map { instantiate(it.second, project) }

  fun implementationOf(point: String, serviceClass: Class<*>): String? =
    entries(point).firstOrNull { (it.attributes["serviceInterface"] ?: it.attributes["serviceImplementation"]) == serviceClass.name }
      ?.attributes?.get("serviceImplementation")

  fun <T : Any> serviceOrNull(manager: ComponentManager, serviceClass: Class<T>): T? = (manager as Container).lookup(serviceClass)

  val application: ApplicationImpl by lazy { ApplicationImpl().also { ApplicationManager.setApplication(it) } }

  val projectManager: ProjectManagerImpl = ProjectManagerImpl()

  val actionManager: ActionManager by lazy {
    object : ActionManager() {
      private val actions = ConcurrentHashMap<String, AnAction>()
      override fun getAction(actionId: String): AnAction? =
        actionClasses[actionId]?.let { cls -> actions.getOrPut(actionId) { instantiate(cls) as AnAction } }
      /**
       * An id is found only for an action that getAction has already made; the platform gives the
       * id of any registered action.
       */
      override fun getId(action: AnAction): String? = actions.entries.firstOrNull { it.value === action }?.key
      override fun unregisterAction(actionId: String) { actionClasses.remove(actionId); actions.remove(actionId) }
    }
  }
}

/** Services of the application or of a project, created on first use. */
abstract class Container(private val servicePoint: String) : UserDataHolderBase(), com.intellij.openapi.components.ComponentManagerEx {
  private val services = ConcurrentHashMap<Class<*>, Any>()
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private var disposed = false
  override fun isDisposed(): Boolean = disposed

  protected abstract fun constructorArguments(): Array<Any>

  /** The folder its @State services keep their state in (ComponentStore); none: they keep it in memory only. */
  protected open fun stateFolder(): Path? = null

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> lookup(serviceClass: Class<T>): T? {
    services[serviceClass]?.let { return it as T }
    val registered = PluginRegistry.implementationOf(servicePoint, serviceClass)
    val annotated = serviceClass.isAnnotationPresent(com.intellij.openapi.components.Service::class.java)
    if (registered == null && !annotated) return null
    synchronized(this) {
      services[serviceClass]?.let { return it as T }
      val instance = PluginRegistry.instantiateWith(registered ?: serviceClass.name, { type ->
        if (type != serviceClass && type.isInterface && PluginRegistry.implementationOf(servicePoint, type) != null) lookup(type) else null
      }, *constructorArguments()) as T
      if (stateFolder() != null) ComponentStore.load(instance, ::stateFolder)
      services[serviceClass] = instance
      return instance
    }
  }

  override fun <T : Any> getService(serviceClass: Class<T>): T =
    lookup(serviceClass) ?: error("Service ${serviceClass.name} is not registered in $servicePoint")

  override fun <T : Any> getServiceIfCreated(serviceClass: Class<T>): T? = serviceClass.cast(services[serviceClass])

  override fun dispose() {
    disposed = true
    services.values.filterIsInstance<com.intellij.openapi.Disposable>().forEach { Disposer.dispose(it) }
  }
}

class ApplicationImpl : Container("com.intellij.applicationService"), Application {
  private val pooledTasks = java.util.concurrent.atomic.AtomicInteger()
  private val pool = object : java.util.concurrent.ThreadPoolExecutor(0, Int.MAX_VALUE, 60, java.util.concurrent.TimeUnit.SECONDS, java.util.concurrent.SynchronousQueue(),
                                                                      { r -> Thread(r, "pooled").apply { isDaemon = true } }) {
    override fun execute(command: Runnable) { pooledTasks.incrementAndGet(); super.execute(command) }
    override fun afterExecute(r: Runnable?, t: Throwable?) { pooledTasks.decrementAndGet() }
  }
  override fun constructorArguments(): Array<Any> = arrayOf(coroutineScope)
  override fun stateFolder(): Path = Path.of(com.intellij.openapi.application.PathManager.getConfigPath())
  override val isUnitTestMode: Boolean get() = java.lang.Boolean.getBoolean("idea.is.unit.test")
  override val isHeadlessEnvironment: Boolean get() = java.awt.GraphicsEnvironment.isHeadless()
  override val isDispatchThread: Boolean get() = javax.swing.SwingUtilities.isEventDispatchThread()
  /**
   * Never internal here; the platform reports internal mode when the idea.is.internal system
   * property is set.
   */
  override val isInternal: Boolean get() = false
  /**
   * Reads are allowed on every thread here, inside a read action or not; the platform allows them
   * only on the event thread or inside a read action.
   */
  override val isReadAccessAllowed: Boolean get() = true
  /**
   * Writing is allowed on every thread here; the platform allows it only inside a write action.
   */
  override val isWriteAccessAllowed: Boolean get() = true
  override fun invokeLater(runnable: Runnable) = javax.swing.SwingUtilities.invokeLater(runnable)
  /**
   * The modality state is ignored here, so the runnable may run while a modal dialog is shown; the
   * platform holds it back until that state allows it.
   */
  override fun invokeLater(runnable: Runnable, state: ModalityState) = invokeLater(runnable)
  override fun invokeAndWait(runnable: Runnable) =
    if (isDispatchThread) runnable.run() else javax.swing.SwingUtilities.invokeAndWait(runnable)
  override fun executeOnPooledThread(runnable: Runnable): Future<*> = pool.submit(runnable)
  override fun <T> executeOnPooledThread(callable: Callable<T>): Future<T> = pool.submit(callable)
  /** At exit: waits, for two minutes at most, until no task given to the pool runs. */
  fun awaitPooledTasks() {
    val end = System.currentTimeMillis() + 120_000
    while (pooledTasks.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
  }
  /**
   * Read and write actions share one monitor here, so two reads also wait for each other; on the
   * platform read actions can run at the same time and only a write action excludes them.
   */
  override fun runReadAction(runnable: Runnable) = synchronized(this) { runnable.run() }
  override fun <T> runReadAction(computable: Computable<T>): T = synchronized(this) { computable.compute() }
  override fun runWriteAction(runnable: Runnable) = synchronized(this) { runnable.run() }
  override fun <T> runWriteAction(computable: Computable<T>): T = synchronized(this) { computable.compute() }
}

class ProjectImpl(private val dir: Path, private val keepsSettings: Boolean = true) : Container("com.intellij.projectService"), Project {
  override fun constructorArguments(): Array<Any> = arrayOf(this, coroutineScope)
  /** The project's settings folder, .idea; the default project and a project whose folder is gone keep none. */
  override fun stateFolder(): Path? = dir.resolve(".idea").takeIf { keepsSettings && Files.isDirectory(dir) }
  /** The project's old components, made when it opens. */
  val components: List<Any> by lazy { PluginRegistry.createProjectComponents(this) }
  override fun <T : Any> getComponent(componentClass: Class<T>): T? = components.firstNotNullOfOrNull { componentClass.takeIf { c -> c.isInstance(it) }?.cast(it) }
  override fun getName(): String = dir.fileName?.toString() ?: dir.toString()
  override fun getBasePath(): String = dir.toAbsolutePath().toString()
  override fun getBaseDir(): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(dir)
  override fun isOpen(): Boolean = !isDisposed
  override fun toString(): String = "Project($basePath)"
}

class ProjectManagerImpl : ProjectManager() {
  private val projects = mutableListOf<Project>()
  override val openProjects: Array<Project> get() = projects.toTypedArray()
  override val defaultProject: Project by lazy { ProjectImpl(Paths.get(System.getProperty("user.home")), keepsSettings = false) }

  fun open(dir: Path): Project = ProjectImpl(dir).also {
    projects.add(it)
    // the file system's records get the project's folder as a root
    PersistentFSImpl.findRoot(it.basePath.replace('\\', '/'), LocalFileSystem.getInstance())
    it.components
    PluginRegistry.application.messageBus.syncPublisher(ProjectManager.TOPIC).projectOpened(it)
  }

  /**
   * Closing always goes ahead and returns true here; the platform returns false when a listener or
   * the user vetoes the close.
   */
  override fun closeAndDispose(project: Project): Boolean {
    projects.remove(project)
    (project as? ProjectImpl)?.components?.forEach { (it as? com.intellij.openapi.components.ProjectComponent)?.projectClosed() }
    PluginRegistry.application.messageBus.syncPublisher(ProjectManager.TOPIC).projectClosed(project)
    com.intellij.openapi.util.Disposer.dispose(project)
    return true
  }
}
