// Stand-in for the platform's component store: a component marked @State keeps its state, one JSON file (an XML element's
// state: an XML file) under its @State name, in the launcher's config folder (PathManager.getConfigPath()) for the
// application's and in the project's .idea folder for a project's, read back when the component is created at the next
// start and written when the launcher ends.
package com.intellij.idea

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.PropertyName
import com.fasterxml.jackson.databind.introspect.Annotated
import com.fasterxml.jackson.databind.introspect.AnnotatedMember
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.diagnostic.Logger
import org.jdom.Element
import org.jdom.input.SAXBuilder
import org.jdom.output.XMLOutputter
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

object ComponentStore {
  private val mapper = JsonMapper.builder()
    .enable(MapperFeature.REQUIRE_SETTERS_FOR_GETTERS)
    .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
    .annotationIntrospector(object : JacksonAnnotationIntrospector() {
      override fun hasIgnoreMarker(m: AnnotatedMember): Boolean =
        super.hasIgnoreMarker(m) || m.hasAnnotation(com.intellij.util.xmlb.annotations.Transient::class.java)

      // A collection without a setter is kept too: it is read back into the one the getter gives.
      override fun findNameForSerialization(a: Annotated): PropertyName? =
        if (a is AnnotatedMethod && a.parameterCount == 0 && a.name.startsWith("get") && (Collection::class.java.isAssignableFrom(a.rawType) || Map::class.java.isAssignableFrom(a.rawType)))
          PropertyName.USE_DEFAULT
        else super.findNameForSerialization(a)

      // A value read by isX() and set by setIsX() is one property, named as its setter names it.
      override fun findImplicitPropertyName(m: AnnotatedMember): String? =
        if (m is AnnotatedMethod && m.parameterCount == 0 && m.name.startsWith("is") && m.declaringClass.methods.any { it.name == "setI" + m.name.drop(1) }) m.name
        else super.findImplicitPropertyName(m)
    })
    .build().registerKotlinModule()

  private val LOG = Logger.getInstance(ComponentStore::class.java)

  /** The loaded components, each with its folder (none: nothing to keep it in any more). */
  private val components = CopyOnWriteArrayList<Pair<Any, () -> Path?>>()

  private fun file(component: Any, folder: Path): Path? = component.javaClass.getAnnotation(State::class.java)?.let {
    // The platform writes XML to the file its @Storage names; here the @State name picks a JSON or
    // XML file.
    folder.resolve(it.name + if (component.storedState is Element) ".xml" else ".json")
  }

  @Suppress("UNCHECKED_CAST")
  private var Any.storedState: Any?
    get() = when (this) {
      is PersistentStateComponent<*> -> state
      is SimplePersistentStateComponent<*> -> state
      else -> null
    }
    set(value) = when (this) {
      is PersistentStateComponent<*> -> (this as PersistentStateComponent<Any>).loadState(value!!)
      is SimplePersistentStateComponent<*> -> (this as SimplePersistentStateComponent<com.intellij.openapi.components.BaseState>).loadState(value as com.intellij.openapi.components.BaseState)
      else -> Unit
    }

  /**
   * Reads the stored state of a component marked @State from its file in [folder] (the application's: the config folder)
   * into it; a file that cannot be read is logged and the defaults stay. The component's state is saved when the launcher ends.
   */
  fun load(component: Any, folder: () -> Path? = { Path.of(PathManager.getConfigPath()) }) {
    val file = file(component, folder() ?: return) ?: return
    val state = component.storedState ?: return
    components.add(component to folder)
    if (!Files.isRegularFile(file)) {
      (component as? PersistentStateComponent<*>)?.noStateLoaded()
      return
    }
    if (state is Element) return try { component.storedState = SAXBuilder().build(file.toFile()).detachRootElement() }
                                 catch (e: Exception) { LOG.warn("Cannot read $file; the defaults stay", e) }
    val defaults = mapper.valueToTree<JsonNode>(state)
    component.storedState = try { mapper.readerForUpdating(state).readValue<Any>(file.toFile()) }
    catch (e: IOException) {
      LOG.warn("Cannot read $file; the defaults stay", e)
      mapper.readerForUpdating(state).readValue<Any>(defaults)
    }
  }

  /** Writes the state of each loaded component to its file; one that cannot be written is logged. */
  fun saveAll() {
    for ((component, folder) in components) {
      val file = file(component, folder() ?: continue) ?: continue
      val state = component.storedState ?: continue
      try {
        Files.createDirectories(file.parent)
        if (state is Element) Files.newOutputStream(file).use { XMLOutputter().output(state, it) }
        else mapper.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), state)
      }
      catch (e: IOException) { LOG.warn("Cannot write $file", e) }
    }
  }
}
