// Stand-in for the platform's settings-fragments DSL of run configurations: fragments (a component with its reset, apply, check and
// whether it is shown), tags (an option toggled on or off) and variantable tags (one of several variants), reset from the settings
// and applied to them in the order they were built.
package com.intellij.execution.ui.utils

import com.intellij.execution.ui.TagButton
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JComponent

class FragmentsBuilder<S> {
  private val fragments = mutableListOf<SettingsFragment<S>>()

  fun <C : JComponent> fragment(id: String, component: C, setup: Fragment<S, C>.() -> Unit): Fragment<S, C> =
    Fragment<S, C>(id, component).apply(setup).also { fragments += it }

  fun tag(id: String, name: String, setup: Tag<S>.() -> Unit): Tag<S> = Tag<S>(id, name).apply(setup).also { fragments += it }

  fun <V> variantableTag(id: String, name: String, setup: VariantableTag<S, V>.() -> Unit): VariantableTag<S, V> =
    VariantableTag<S, V>(id, name).apply(setup).also { fragments += it }

  /** The fragments, tags and variantable tags built, in order. */
  val all: List<SettingsFragment<S>> get() = fragments

  /** The fragment, tag or variantable tag built under [id]. */
  fun find(id: String): SettingsFragment<S>? = fragments.firstOrNull { it.id == id }

  fun resetEditorFrom(settings: S) = fragments.forEach { it.resetFrom(settings) }
  fun applyEditorTo(settings: S) = fragments.forEach { it.applyTo(settings) }

  /** The problems of the fragments that are shown. */
  fun validate(settings: S): List<ValidationInfo> = fragments.mapNotNull { it.validate(settings) }
}

abstract class SettingsFragment<S>(val id: String) {
  var actionHint: String? = null
  var actionDescription: String? = null
  abstract val component: JComponent

  internal abstract fun resetFrom(settings: S)
  internal abstract fun applyTo(settings: S)
  internal abstract fun validate(settings: S): ValidationInfo?
}

/** A component of the settings: shown when it is not removable or [visible] says so for the settings it is reset from. */
class Fragment<S, C : JComponent>(id: String, override val component: C) : com.intellij.execution.ui.SettingsEditorFragment<S, C>(id) {
  var name: String? = null
  var apply: (S, C) -> Unit = { _, _ -> }
  var reset: (S, C) -> Unit = { _, _ -> }
  var editorGetter: ((C) -> JComponent)? = null
  var visible: (S) -> Boolean = { true }
  var validation: ((S, C) -> ValidationInfo?)? = null
  var isRemovable: Boolean = true
  var removable: Boolean
    @JvmName("removable") get() = isRemovable
    @JvmName("removable") set(value) { isRemovable = value }

  override fun resetFrom(settings: S) {
    component.isVisible = !isRemovable || visible(settings)
    reset(settings, component)
  }

  override fun applyTo(settings: S) = apply(settings, component)
  override fun validate(settings: S): ValidationInfo? = if (component.isVisible) validation?.invoke(settings, component) else null
}

/** An option that is on while its button is selected. */
class Tag<S>(id: String, name: String) : SettingsFragment<S>(id) {
  override val component: TagButton = TagButton(name) {}
  var getter: (S) -> Boolean = { false }
  var setter: (S, Boolean) -> Unit = { _, _ -> }
  var validation: ((S, TagButton) -> ValidationInfo?)? = null

  override fun resetFrom(settings: S) {
    component.isSelected = getter(settings)
  }

  override fun applyTo(settings: S) = setter(settings, component.isSelected)
  override fun validate(settings: S): ValidationInfo? = if (component.isSelected) validation?.invoke(settings, component) else null
}

/** An option with variants: the first whose getter holds for the settings is the selected one, the first of all when none does. */
class VariantableTag<S, V>(id: String, name: String) : SettingsFragment<S>(id) {
  class Variant<S, V>(val id: V, val name: String, val hint: String?, val description: String?, val getter: (S) -> Boolean,
                      val setter: ((S, Boolean) -> Unit)?, val validator: ((S) -> ValidationInfo?)?)

  override val component: TagButton = TagButton(name) {}
  var visible: (S) -> Boolean = { true }
  val variants: MutableList<Variant<S, V>> = mutableListOf()
  var selected: Variant<S, V>? = null
    private set

  fun variant(id: V, name: String, hint: String?, description: String? = null, getter: (S) -> Boolean = { false },
              setter: ((S, Boolean) -> Unit)? = null, validator: ((S) -> ValidationInfo?)? = null) {
    variants += Variant(id, name, hint, description, getter, setter, validator)
  }

  /** Picks the variant [id], as the user does from the tag's menu. */
  fun select(id: V) {
    selected = variants.first { it.id == id }
    component.isVisible = true
  }

  override fun resetFrom(settings: S) {
    selected = variants.firstOrNull { it.getter(settings) } ?: variants.firstOrNull()
    component.isVisible = visible(settings)
  }

  override fun applyTo(settings: S) = variants.forEach { it.setter?.invoke(settings, it === selected && component.isVisible) }
  override fun validate(settings: S): ValidationInfo? = if (component.isVisible) selected?.validator?.invoke(settings) else null
}

/** The fragments that [setup] builds, a group under [title] (the group is not drawn apart here). */
fun <S> fragments(title: String, id: String, setup: FragmentsBuilder<S>.() -> Unit): MutableList<com.intellij.execution.ui.SettingsEditorFragment<S, *>> =
  FragmentsBuilder<S>().apply(setup).all.filterIsInstance<com.intellij.execution.ui.SettingsEditorFragment<S, *>>().toMutableList()
