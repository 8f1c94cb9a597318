package com.intellij.platform.split.connection.controlCenterTab.property

import com.intellij.platform.split.connection.settings.timeouts.TimeoutSetting
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** A duration as the widget edits it: the text of its value and its unit. */
data class DurationEntry(val value: String, val unit: DurationUnit) {
  /**
   * Gives null for text that is not a whole number, such as "12a". For example, "1500" with
   * MILLISECONDS gives 1.5 s.
   */
  fun toKotlinDurationOrNull(): Duration? = value.toLongOrNull()?.toDuration(unit)
}

/** One editable setting of the connection widget: its text [value], which is applied when it changes. */
abstract class ConnectionConfigProperty<T>(val name: String, private val defaultValue: String) {
  val value: IProperty<String> = Property(defaultValue)

  /**
   * The text is compared, not the number, so "0100" is not the default even when the default is
   * "100".
   */
  open val isDefault: Boolean get() = value.value == defaultValue

  open fun reset() = value.set(defaultValue)

  /** Calls [handler] with the setting now and at each change, for [lifetime]. */
  abstract fun subscribeOnChange(lifetime: Lifetime, handler: (T) -> Unit)
}

class ConnectionConfigDurationProperty(name: String, defaultValue: Long, private val defaultUnit: DurationUnit)
  : ConnectionConfigProperty<DurationEntry>(name, defaultValue.toString()) {
  val unit: IProperty<DurationUnit> = Property(defaultUnit)

  /**
   * The unit must match as well: "1" in SECONDS is not the default of 1 in MILLISECONDS.
   */
  override val isDefault: Boolean get() = super.isDefault && unit.value == defaultUnit

  override fun reset() {
    // The value is reset before the unit. If both change, handlers first get the default value
    // with the old unit.
    super.reset()
    unit.set(defaultUnit)
  }

  override fun subscribeOnChange(lifetime: Lifetime, handler: (DurationEntry) -> Unit) {
    // value.advise fires at once with the current text. unit.change fires only on changes, so the
    // first call is not doubled.
    value.advise(lifetime) { handler(DurationEntry(it, unit.value)) }
    unit.change.advise(lifetime) { handler(DurationEntry(value.value, it)) }
  }
}

class ConnectionConfigIntProperty(name: String, defaultValue: Int, val suffix: String) : ConnectionConfigProperty<Int?>(name, defaultValue.toString()) {
  /**
   * Text that is not a number reaches the handler as null.
   */
  override fun subscribeOnChange(lifetime: Lifetime, handler: (Int?) -> Unit) = value.advise(lifetime) { handler(it.toIntOrNull()) }
}

object ConnectionPropertyFactory {
  /** A duration setting that starts at zero and applies each change through [onChangeApplyAction]. */
  fun createDurationProperty(lifetime: Lifetime, name: String, unit: DurationUnit = DurationUnit.MILLISECONDS,
                             onChangeApplyAction: (DurationEntry) -> Unit): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(name, 0, unit).also { it.subscribeOnChange(lifetime, onChangeApplyAction) }

  /** A duration setting of the timeouts, starting at its current value. */
  fun createDurationProperty(lifetime: Lifetime, setting: TimeoutSetting, onChangeApplyAction: (DurationEntry) -> Unit): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(setting.name, setting.defaultValue.inWholeMilliseconds, DurationUnit.MILLISECONDS).also {
      // The value is set before subscribing, so the handler's first call gets the current setting.
      // Sub-millisecond parts are dropped.
      it.value.set(setting.value.inWholeMilliseconds.toString())
      it.subscribeOnChange(lifetime, onChangeApplyAction)
    }
}
