// Stand-in for the platform's component store: an application component marked @State keeps its state in the
// launcher's config folder (PathManager.getConfigPath()), one JSON file under its @State name, read back when the
// component is created at the next start and written when the launcher ends.
package com.intellij.idea

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.introspect.AnnotatedMember
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.State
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
    })
    .build().registerKotlinModule()

  private val components = CopyOnWriteArrayList<Any>()

  private fun file(component: Any): Path? =
    component.javaClass.getAnnotation(State::class.java)?.let { Path.of(PathManager.getConfigPath(), it.name + ".json") }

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

  /** Reads the stored state of a component marked @State into it; the component's state is saved when the launcher ends. */
  fun load(component: Any) {
    val file = file(component) ?: return
    val state = component.storedState ?: return
    components.add(component)
    if (Files.isRegularFile(file)) component.storedState = mapper.readerForUpdating(state).readValue<Any>(file.toFile())
    else (component as? PersistentStateComponent<*>)?.noStateLoaded()
  }

  /** Writes the state of each loaded component to its file. */
  fun saveAll() {
    for (component in components) {
      val file = file(component) ?: continue
      val state = component.storedState ?: continue
      Files.createDirectories(file.parent)
      mapper.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), state)
    }
  }
}
