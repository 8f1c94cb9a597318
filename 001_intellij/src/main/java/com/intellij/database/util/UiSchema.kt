package com.intellij.database.util

import org.jetbrains.annotations.Nls
import java.awt.Component
import javax.swing.JComponent

/**
 * Describes data.
 */
interface UiSchema {
  /**
   * Provides textual description and structure information of this data part.
   *
   * @return a [Desc] instance.
   */
  fun describe(): Desc

  /**
   * Returns child schemas.
   */
  fun children(): List<UiSchema>

  open class Desc(
    val id: String,
    /**
     * A suggested text for UI.
     */
    val displayName: String? = null,
    /**
     * A suggested description for UI (may be a sentence or a paragraph of text)
     */
    val description: String? = null
  ) {
    // Falls back to the id when no display name is given.
    override fun toString(): String {
      return displayName ?: id
    }

    interface Mutable {
      fun getType(): Type

      @Nls
      fun settingMessage(): String

      suspend fun setValue(v: String?)

      fun getValue(): String?
    }

    interface Removable {
      @Nls
      fun removingMessage(): String

      suspend fun remove()
    }

    interface Appendable {
      @Nls
      fun appendingMessage(): String

      suspend fun append(): Composable
    }
  }

  sealed class Type {
    data object Integer : Type()
    data object Boolean : Type()
    data object Text : Type()

    data class EnumValue(val value: String, val displayName: String? = null, val description: String? = null)
    data class Enum(val values: List<EnumValue>) : Type()
  }

  /**
   * A schema that also provides sub-fragments and may be presented as a list.
   */
  interface Composable : UiSchema {
    fun subFragments(): List<Composable>
    fun isList(): Boolean
  }

  /**
   * Acts only as a marker: it reports the stub description and no children until get resolves it.
   */
  private class LazyImpl(val supplier: () -> UiSchema, val stub: Desc = Desc("missing")) : UiSchema {

    private var computed: UiSchema? = null

    /**
     * Resolves on first call and caches the result, so the supplier runs at most once per marker
     * while it returns non-null; there is no locking.
     */
    fun unwrap(): UiSchema? {
      if (computed == null) {
        computed = supplier()
      }
      return computed
    }

    override fun describe(): Desc = stub
    override fun children(): List<UiSchema> = emptyList()
  }

  private class ComposableImpl(
    val delegate: UiSchema,
    val list: Boolean,
    val subs: () -> List<Composable>
  ) : Composable {
    override fun children(): List<UiSchema> {
      return delegate.children()
    }

    override fun describe(): Desc {
      return delegate.describe()
    }

    /**
     * Sub-fragments are rebuilt by the lambda on every call rather than cached.
     */
    override fun subFragments(): List<Composable> {
      return subs()
    }

    override fun isList(): Boolean {
      return list
    }
  }

  companion object {
    
    fun register(comp: JComponent, desc: UiSchema?) {
      // A null schema leaves any earlier registration on the component untouched.
      desc?.let {
        comp.putClientProperty(UiSchema::class, it)
      }
    }

    operator fun get(comp: Component?): UiSchema? {
      // The client property key is the UiSchema class itself, matching register; non-JComponent
      // inputs yield null.
      val clientProperty: Any? = (comp as? JComponent)?.getClientProperty(UiSchema::class)
      val res = clientProperty as? UiSchema
      // The stored LazyImpl is replaced by its resolved schema, so callers never see the "missing"
      // stub unless the supplier yields null.
      if (res is LazyImpl) {
        val schema = res.unwrap()
        if (schema != null) {
          return schema
        }
      }
      return res
    }

    /**
     * Start from the given component and traverse the UI structure up until a registered UiSchema is found.
     */
    fun find(comp: Component?): UiSchema? {
      // Walks from the component through its parents and returns the nearest registered schema, or
      // null once the top of the hierarchy is passed.
      return generateSequence(comp) { it.parent }.mapNotNull { get(it) }.firstOrNull()
    }

    /**
     * The method provides 'lazy' marker for registering the delayed resolution of a "schema".
     * When found, the intermediate instance will resolve it through the lambda invocation
     * and the resolved schema is returned instead of the marker.
     */
    fun lazy(supplier: () -> UiSchema): UiSchema {
      return LazyImpl(supplier)
    }

    /**
     * Add list of subschemas to the current one
     */
    fun compose(schema: UiSchema, list: Boolean, subs: () -> List<Composable>): Composable {
      return ComposableImpl(schema, list, subs)
    }
    fun UiSchema.compose(subs: () -> List<Composable>): Composable {
      return compose(this, false, subs)
    }

    fun create(desc: Desc, children: (() -> List<UiSchema>)? = null): UiSchema {
      return object : UiSchema {
        override fun describe(): Desc = desc
        /**
         * Without a children lambda the schema is a leaf; the lambda is re-run on every call.
         */
        override fun children(): List<UiSchema> = children?.let { it() } ?: emptyList()
      }
    }
  }
}
