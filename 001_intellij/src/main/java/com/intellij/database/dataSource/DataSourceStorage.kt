package com.intellij.database.dataSource

import com.intellij.database.Dbms
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import com.intellij.util.ui.classpath.SingleRootClasspathElement
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * The data sources of a project, read from its `.idea/dataSources.xml` when the project opens:
 * ```
 * <dataSources>
 *   <data-source name="local" dbms="H2" uuid="...">
 *     <jdbc-driver>org.h2.Driver</jdbc-driver>
 *     <jdbc-url>jdbc:h2:mem:db</jdbc-url>
 *     <driver-jar>/path/to/h2.jar</driver-jar>
 *     <property name="database.redis.view.hierarchy.delimiter" value=":"/>
 *   </data-source>
 * </dataSources>
 * ```
 * A `property` is an option of the data source ([DbOptionProvider]); an empty value sets none, as the option editors store it. The `uuid` names the data source's stored model ([DataSourceModelStorage]). The global data sources (of no project) are in
 * [getStorage].
 */
@Service(Service.Level.PROJECT)
class DataSourceStorage(private val project: Project?) {
  private val dataSources = CopyOnWriteArrayList<LocalDataSource>()
  private val modificationCount = AtomicLong()

  init {
    project?.basePath?.let { Paths.get(it, ".idea", FILE_NAME) }?.takeIf { Files.isRegularFile(it) }?.let { dataSources.addAll(read(it)) }
  }

  fun getDataSources(): List<LocalDataSource> = dataSources.toList()

  /** The data sources this storage holds itself. */
  val ownDataSources: List<LocalDataSource> get() = getDataSources()

  fun addDataSource(dataSource: LocalDataSource) {
    if (dataSources.addIfAbsent(dataSource)) publisher.dataSourceChanged(dataSource)
  }

  fun removeDataSource(dataSource: LocalDataSource) {
    if (dataSources.remove(dataSource)) publisher.dataSourceChanged(dataSource)
  }

  /** Those who follow the data sources: the global storage tells the application's listeners, a project's its own. */
  private val publisher: Listener get() = (project?.messageBus ?: ApplicationManager.getApplication().messageBus).syncPublisher(TOPIC)

  interface Listener {
    /** The data source was added, removed or changed; null: any of them. */
    fun dataSourceChanged(dataSource: LocalDataSource?)
  }

  /** Tells those who show the data sources that what they show is stale. */
  fun incModificationCount() {
    modificationCount.incrementAndGet()
  }

  companion object {
    const val FILE_NAME: String = "dataSources.xml"

    private val global by lazy { DataSourceStorage(null) }

    @JvmStatic
    fun getProjectStorage(project: Project): DataSourceStorage = project.service<DataSourceStorage>()

    @JvmField
    val TOPIC: Topic<Listener> = Topic.create("DataSourceStorage", Listener::class.java)

    @JvmStatic
    fun getStorage(): DataSourceStorage = global

    /** The storage of the project, or the global one for none. */
    @JvmStatic
    fun getStorage(project: Project?): DataSourceStorage = if (project == null) global else getProjectStorage(project)

    private fun read(file: Path): List<LocalDataSource> {
      val root = DocumentBuilderFactory.newInstance().apply { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }.newDocumentBuilder().parse(file.toFile()).documentElement
      val elements = root.getElementsByTagName("data-source")
      return (0 until elements.length).map { i ->
        val element = elements.item(i) as Element
        fun texts(tag: String) = element.getElementsByTagName(tag).let { list -> (0 until list.length).map { list.item(it).textContent.trim() } }
        LocalDataSource().apply {
          name = element.getAttribute("name")
          element.getAttribute("uuid").takeIf { it.isNotEmpty() }?.let { uniqueId = it }
          dbms = Dbms.byName(element.getAttribute("dbms")) ?: Dbms.UNKNOWN
          driverClass = texts("jdbc-driver").firstOrNull()
          url = texts("jdbc-url").firstOrNull()
          classpathElements = texts("driver-jar").map { SingleRootClasspathElement(Paths.get(it).toUri().toString()) }
          element.getElementsByTagName("property").let { list ->
            (0 until list.length).map { list.item(it) as Element }.forEach { setAdditionalProperty(it.getAttribute("name"), it.getAttribute("value").ifEmpty { null }) }
          }
        }
      }
    }
  }
}
