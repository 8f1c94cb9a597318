// Stand-in for the platform's file templates: the internal templates are the `fileTemplates/internal/<name>.<ext>.ft`
// resources of the plug-ins; a template's text has its `${NAME}` replaced by the new file's name.
package com.intellij.ide.fileTemplates

import com.intellij.openapi.project.Project
import java.io.File
import java.net.JarURLConnection

class FileTemplate(val name: String, val extension: String, val text: String) {
  /** The text with the variables put in. */
  fun getText(properties: Map<String, String>): String =
    properties.entries.fold(text) { t, (key, value) -> t.replace("\${$key}", value) }
}

class FileTemplateManager private constructor(private val project: Project?) {
  /** The properties every template gets: the user, the date and time parts, and the project's name. */
  val defaultProperties: java.util.Properties
    get() = java.util.Properties().apply {
      val now = java.time.LocalDateTime.now()
      setProperty("USER", System.getProperty("user.name"))
      setProperty("DATE", now.toLocalDate().toString())
      setProperty("TIME", now.toLocalTime().withNano(0).toString())
      setProperty("YEAR", now.year.toString())
      setProperty("MONTH", "%02d".format(now.monthValue))
      setProperty("DAY", "%02d".format(now.dayOfMonth))
      setProperty("HOUR", "%02d".format(now.hour))
      setProperty("MINUTE", "%02d".format(now.minute))
      project?.let { setProperty("PROJECT_NAME", it.name) }
      setProperty("PRODUCT_NAME", com.intellij.openapi.application.ApplicationNamesInfo.getInstance().productName)
    }

  /** The internal template of the name; an error when no plug-in ships it. */
  fun getInternalTemplate(name: String): FileTemplate = internalTemplates()[name] ?: error("No internal file template $name")

  private fun internalTemplates(): Map<String, FileTemplate> {
    val loader = FileTemplateManager::class.java.classLoader
    val names = loader.getResources(DIR).toList().flatMap { url ->
      when (url.protocol) {
        "file" -> File(url.toURI()).list()?.toList().orEmpty()
        "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList()
          .map { it.name }.filter { it.startsWith("$DIR/") && it.length > DIR.length + 1 }.map { it.substring(DIR.length + 1) }
        else -> emptyList()
      }
    }
    return names.filter { it.endsWith(".ft") }.associate { file ->
      val base = file.removeSuffix(".ft")
      val name = base.substringBeforeLast('.')
      name to FileTemplate(name, base.substringAfterLast('.'), loader.getResource("$DIR/$file")!!.readText())
    }
  }

  companion object {
    private const val DIR = "fileTemplates/internal"
    @JvmStatic
    fun getInstance(project: Project): FileTemplateManager = FileTemplateManager(project)
  }
}

