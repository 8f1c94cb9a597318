/*
 * Builds a vertically scrolling control-center tab where the user can turn a connection
 * configuration on or off, watch ping and connection-state readouts, and edit numeric settings.
 * getControl gets a model from the subclass, starts the model's subscriptions and stores it for
 * the lifetime, then builds three grids whose visibility follows the model's enabled property.
 * Text boxes write straight into the model's string properties and share one non-negative integer
 * check. Collapsible panels read and write their expansion flags in the model's component state.
 * Labels and keys come from a string table in the companion, and each decoded entry is cached by
 * slot.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigIntProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle.message
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * Holds the model only while the lifetime passed to getControl is alive. Otherwise it is null.
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null
  /**
   * Throws instead of returning null, so every builder below must run after getControl has stored
   * the model.
   */
  protected val model get() = _model ?: error(decode(-1901825700 + 32563, 1901825700 - 23312, 93795888985829L.toInt()))

  /**
   * Subclasses may narrow this check. By default it defers to the application-level widget
   * service.
   */
  open fun isAvailable(project: Project): Boolean {
    return service<ConnectionConfigurationWidgetService>().isAvailable()
  }

  /**
   * Subclass hook that supplies the model. getControl calls it once for each lifetime it is given.
   */
  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel

  /**
   * Called from the transport row's button, with the project passed to getControl.
   */
  abstract fun dropTransport(project: Project)
  abstract fun dropWire(project: Project)

  /**
   * Order matters here: the model is created, subscribed and stored before any panel builder reads
   * model.
   */
  open fun getControl(lifetime: Lifetime, project: Project): BeControl {
    // bracketIfAlive pairs the setup block with a termination block, so _model is cleared when the
    // lifetime ends.
    lifetime.bracketIfAlive(
      {
        val model = getModel(lifetime, project)
        // Proxy-state and wire-statistics updates are tied to the same lifetime, so they stop when
        // the tab's lifetime ends.
        model.subscribeOnProxyState(lifetime)
        model.startWireStatsUpdater(lifetime)
        _model = model
      },
      { _model = null }
    )
    return scrollablePanel(policy = BeScrollbarPolicy.VERTICAL) {
      val enableTogglePanel = verticalGrid {
        enableTogglePanel(lifetime)
      }
      val disabledTextPanel = verticalGrid {
        disabledTextPanel()
      }
      val connectionPanel = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this, lifetime, project)
      }
      // enabledProperty holds a nullable Boolean. Null and false both show the disabled text, only
      // true shows the connection panels, and so exactly one of the two is visible at a time.
      model.enabledProperty.advise(lifetime) { enabled ->
        disabledTextPanel.setVisibility(enabled == null || enabled == false)
        connectionPanel.setVisibility(enabled == true)
      }
      // The toggle row is always shown. The two rows below it switch visibility through the
      // subscription above.
      verticalGrid {
        row { enableTogglePanel }
        row { disabledTextPanel }
        row { connectionPanel }
      }.withMargin(15, 20, 20, 20)
    }
  }

  /**
   * Add additional panels to the Connection Config Internal Widget.
   */
  open fun addAdditionalPanels(grid: VerticalGridBuilder, lifetime: Lifetime, project: Project) {

  }

  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      // The checkbox and reset link share one row. The checkbox is two-way bound to
      // enabledProperty.
      verticalGrid(decode(-1513072080 + 55149, 1512941010 + 59332, 88839885502437L.toInt())) {
        newRowChild {
          checkbox(message(decode(-358607520 + 45245, 358607520 - 59262, 74109302128742L.toInt())),
                   model.enabledProperty, lifetime)
        }
        existingRowChild { createResetButton(lifetime) }
      }
    }
  }

  // names of the panel expansion flags, which do not count as configuration
  private val propertiesExpandState = arrayOf(
    decode(-1923190110 + 53740, -1923190110 + 42171, 28752882909932L.toInt()),
    decode(-1923190110 + 53741, -1923190110 + 38763, 28752882909932L.toInt()),
    decode(-1923190110 + 53738, -1923190110 + 47152, 28752882909932L.toInt()),
    decode(-1923190110 + 53739, -1923190110 + 62811, 28752882909932L.toInt())
  )

  /**
   * Returns false whenever the service reports the feature disabled. Otherwise it returns true if
   * any component-state property, apart from the four panel expansion flags, differs from its
   * default. For example, collapsing only the ping panel leaves this false.
   */
  private fun requireReset(): Boolean {
    if (!service<ConnectionConfigurationWidgetService>().isEnabled()) return false
    return !model.componentState.isEqualToDefault { property ->
      property.name !in propertiesExpandState
    }
  }

  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any?>) -> Boolean = { true }): Boolean {
    // Applies the filter first, so only properties that pass it are compared with their defaults.
    return __getProperties().filter { filter(it) }.all { it.isEqualToDefault() }
  }

  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(message(decode(-1261024470 - 59812, -1261024470 - 56173, 102854615721977L.toInt())))
        .withMargin(DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * The link's visibility is recomputed on every relevant change, and once more at the end for the
   * initial state.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val resetLink = link(message(decode(-850775370 - 13502, 850775370 + 35501, 125201740856203L.toInt())), lifetime) {
      model.resetConfiguration()
    }
    // When enabled changes, the link shows only if enabled is true and there is something to
    // reset.
    model.enabledProperty.advise(lifetime) { enable ->
      resetLink.setVisibility(enable == true && requireReset())
    }
    // An empty delay text shows the link even when the stored state equals the defaults.
    model.delayPingDirectProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetLink.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    model.delayPingUiProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetLink.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    // Each configuration property gets its own subscription, so editing any field re-checks
    // requireReset.
    for (property in model.connectionConfigProperties) {
      property.subscribeOnChange(lifetime) {
        resetLink.setVisibility(requireReset())
      }
    }
    resetLink.setVisibility(requireReset())
    return resetLink
  }

  /**
   * The ping panel starts expanded or collapsed according to the stored flag, and every toggle
   * writes back to that flag, which keeps the state for the next build.
   */
  private fun VerticalGridBuilder.pingPanel(lifetime: Lifetime) {
    row {
      verticalGrid(decode(745919370 + 48171, 745919370 + 52899, 1357955631607L.toInt())) {
        createPingRow(lifetime, PingKind.DIRECT)
        createPingRow(lifetime, PingKind.UI)
      }.inCollapsiblePanel(
        message(decode(745919370 + 48170, -745919370 - 50278, 1357955631607L.toInt())),
        model.componentState.pingPanelExpanded
      ).apply {
        isExpanded.advise(lifetime) {
          model.componentState.pingPanelExpanded = it
        }
      }
    }
  }

  /**
   * Picks the readout and delay properties for the given kind, then lays out one row: description,
   * monospace ping count, a caption, the delay text box and its unit combo box.
   */
  private fun SpanGridBuilder.createPingRow(lifetime: Lifetime, kind: PingKind) {
    val pingsProperty: IProperty<*>
    val delayProperty: ConnectionConfigDurationProperty
    when (kind) {
      PingKind.DIRECT -> {
        pingsProperty = model.pingsDirectProperty
        delayProperty = model.delayPingDirectProperty
      }
      PingKind.UI -> {
        pingsProperty = model.pingUiProperty
        delayProperty = model.delayPingUiProperty
      }
    }
    // Stored text that does not parse as a Long is cleared before the text box binds to it, so the
    // box never opens on non-numeric content.
    if (delayProperty.value.value.toLongOrNull() == null) {
      delayProperty.value.set("")
    }
    newRowChild { label(kind.description).withSubItemMargin() }
    // A minimum width of 50 keeps the ping column steady as the readout text changes length.
    existingRowChild { label(pingsProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE).withMinSize(50).withMargin(20) }
    existingRowChild {
      label(message(decode(1629724380 - 35635, 1629724380 - 31617, 133330299459049L.toInt()))).withMargin(25)
    }
    existingRowChild {
      textBox(delayProperty.value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(5)
    }
    existingRowChild {
      durationUnitComboBox(lifetime, delayProperty)
    }
  }

  /**
   * Groups the transport and wire rows in one collapsible panel. Its expansion flag is stored like
   * the ping panel's flag.
   */
  private fun VerticalGridBuilder.connectionStatePanel(lifetime: Lifetime, project: Project) {
    row {
      verticalGrid(decode(-727831710 + 57112, 727700640 + 49046, 124192546556987L.toInt())) {
        transportPanel(lifetime, project)
        wirePanel(lifetime, project)
      }.inCollapsiblePanel(
        message(decode(-727831710 + 57115, 727831710 - 63024, 124192546556987L.toInt())),
        model.componentState.connectionStatePanelExpanded
      ).apply {
        isExpanded.advise(lifetime) {
          model.componentState.connectionStatePanelExpanded = it
        }
      }
    }
  }

  /**
   * The speed label fills the leftover width, and the button passes the project on to the
   * subclass's dropTransport.
   */
  private fun SpanGridBuilder.transportPanel(lifetime: Lifetime, project: Project) {
    newRowChild { label(message(decode(385476870 + 8849, 385476870 + 37745, 95082371485136L.toInt()))).withSubItemMargin() }
    existingRowChild(BeSizingType.Fill) { label(model.transportSpeedStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE) }
    existingRowChild { button(message(decode(-1103740470 + 33445, -1103740470 + 16691, 27972018291243L.toInt())), lifetime) {
        dropTransport(project)
    }.withMargin(20) }
  }

  /**
   * Same layout as the transport row, but it shows the wire connection state and calls dropWire.
   */
  private fun SpanGridBuilder.wirePanel(lifetime: Lifetime, project: Project) {
    newRowChild { label(message(decode(-1136770110 + 51715, -1136770110 + 56933, 118840608361344L.toInt()))).withSubItemMargin() }
    existingRowChild { label(model.wireConnectionStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE) }
    existingRowChild {
      button(message(decode(-1027982010 - 49402, -1027982010 - 53466, 137772932889094L.toInt())), lifetime) {
        dropWire(project)
      }.withMargin(20)
    }
  }

  /**
   * Collapsible wrapper for the editable settings. Its expanded state is stored in
   * connectionConfigPanelExpanded.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    row {
      verticalGrid(decode(-380234070 + 6706, 380234070 - 9213, 10341901022871L.toInt())) {
        connectionControlPanel(lifetime)
      }.inCollapsiblePanel(
        message(decode(-380234070 + 6709, 380234070 + 1179, 10341901022871L.toInt())),
        model.componentState.connectionConfigPanelExpanded
      ).apply {
        isExpanded.advise(lifetime) {
          model.componentState.connectionConfigPanelExpanded = it
        }
      }
    }
  }

  /**
   * Delegates to the SpanGridBuilder overload, which adds one row for each configuration property
   * in list order.
   */
  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
    connectionConfigPanel(lifetime)
  }

  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    for (property in model.connectionConfigProperties) {
      addConnectionConfigProperty(lifetime, property)
    }
  }

  /**
   * Each property row has a name label, a validated text box and a suffix control.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(lifetime: Lifetime, property: ConnectionConfigProperty<*>) {
    newRowChild { label(property.name).withSubItemMargin() }
    // As with the ping delays, text that does not parse as a Long is cleared before the text box
    // binds to it.
    if (property.value.value.toLongOrNull() == null) {
      property.value.set("")
    }
    existingRowChild {
      textBox(property.value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(10)
    }
    // Duration properties get an editable unit combo box, and int properties get a fixed label
    // holding their suffix. Any other subtype throws while the panel is being built.
    val suffixControl = when (property) {
      is ConnectionConfigDurationProperty -> durationUnitComboBox(lifetime, property)
      is ConnectionConfigIntProperty -> label(Property(property.suffix), lifetime)
      else -> error(decode(1512941010 - 6949, -1512941010 - 4189, 117627782270173L.toInt()))
    }
    existingRowChild {
      suffixControl.withMargin(5)
    }
  }

  /**
   * toIntOrNull returns null both for non-numeric text and for values outside Int range. Both
   * cases get the first error. A parsed negative number such as -5 falls to the else branch, and 0
   * through Int.MAX_VALUE passes.
   */
  private fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    return when (val value = valueString.toIntOrNull()) {
      null -> {
        return ValidationCheckResult(decode(-733598790 - 51210, 733598790 + 63098, 32267355645377L.toInt()))
      }
      in 0..Int.MAX_VALUE -> ValidationCheckResult(state = ValidationStates.validationPassed)
      else -> ValidationCheckResult(decode(-733598790 - 51203, -733598790 - 56589, 32267355645377L.toInt()))
    }
  }

  /**
   * Binds the combo box to the property's unit. The choices come from the model's shared list, and
   * each one is rendered through shorten. The width is capped at 150.
   */
  private fun durationUnitComboBox(lifetime: Lifetime, property: ConnectionConfigDurationProperty): BeControl {
    return combobox(property.unit, lifetime, ConnectionConfigInternalWidgetModel.durationUnitValues) { unit ->
      label(shorten(unit))
    }.withMargin(5).withMaxSize(150)
  }

  protected fun BeControl.withSubItemMargin(): BeControl {
    return withMargin(SUB_ITEM_MARGIN_LEFT)
  }

  @NlsSafe
  private fun shorten(unit: DurationUnit): String {
    // Milliseconds gets its own short label. Every other unit shows its enum name, for example
    // SECONDS.
    return when (unit) {
      DurationUnit.MILLISECONDS -> decode(-631626330 - 28956, -631626330 - 11597, 25743402316542L.toInt())
      else -> unit.name
    }
  }

  companion object {
    private const val SUB_ITEM_MARGIN_LEFT = 20
    private const val DISABLED_LABEL_MARGIN_LEFT = 27

    // masks applied by position to every chunk of the encoded string table
    private val CHUNK_MASKS = intArrayOf(42, 65, 97, 29, 9, 77, 37)

    // key offsets selected by the low byte of an entry's first character
    private val KEY_OFFSETS = intArrayOf(
      161, 141, 204, 46, 116, 49, 239, 228, 158, 61,
      74, 6, 102, 134, 10, 88, 78, 115, 13, 189,
      76, 145, 48, 28, 93, 246, 184, 231, 87, 35,
      30, 166, 54, 222, 118, 244, 5, 83, 81, 254,
      175, 235, 151, 66, 144, 250, 58, 224, 174, 89,
      80, 249, 123, 37, 42, 100, 252, 153, 56, 106,
      108, 67, 213, 71, 162, 197, 104, 163, 217, 9,
      62, 41, 196, 245, 126, 121, 122, 135, 45, 253,
      72, 236, 176, 0, 114, 38, 22, 226, 157, 183,
      84, 215, 238, 75, 159, 69, 40, 15, 91, 177,
      185, 43, 109, 203, 130, 209, 59, 160, 241, 138,
      55, 248, 99, 8, 51, 237, 85, 199, 180, 171,
      119, 36, 129, 192, 103, 146, 150, 20, 79, 154,
      168, 188, 233, 195, 95, 156, 132, 187, 31, 207,
      186, 17, 182, 211, 232, 18, 212, 19, 223, 165,
      4, 12, 234, 225, 198, 229, 90, 172, 57, 221,
      155, 65, 170, 52, 1, 205, 140, 120, 200, 242,
      64, 53, 101, 68, 124, 113, 202, 3, 11, 255,
      23, 164, 128, 32, 216, 39, 125, 92, 181, 219,
      127, 47, 243, 60, 25, 190, 191, 210, 112, 178,
      139, 173, 2, 44, 98, 77, 26, 142, 167, 82,
      201, 14, 251, 73, 7, 21, 148, 33, 149, 240,
      105, 94, 143, 136, 206, 110, 16, 27, 227, 214,
      208, 50, 70, 137, 117, 218, 29, 247, 230, 194,
      97, 179, 193, 96, 63, 169, 131, 152, 220, 86,
      111, 147, 24, 107, 133, 34
    )

    private val encodedStrings: Array<String?>
    /**
     * Cache of decoded strings, indexed by the same slot as encodedStrings. A null entry means the
     * slot has not been decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(44)

    /**
     * Fills up to 44 entries by walking two blobs in turn. The first uses chunk key 13 with a
     * first chunk of 17 characters, and the second uses key 18 with a first chunk of 73. Entries
     * from the first blob take the lower slots.
     */
    init {
      val strings = arrayOfNulls<String>(44)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = 17
      var index = -1
      var chunkKey = 13
      var secondBlob = false
      // each blob is a sequence of chunks, every chunk preceded by its length
      while (true) {
        // Steps past the length character, or past the start position of -1 on the first pass, to
        // the chunk's first character.
        index++
        val chunk = blob.substring(index, index + chunkLength)
        strings[count++] = unmaskChunk(chunk, chunkKey)
        index += chunkLength
        // While characters remain, the character after the chunk gives the next chunk's length as
        // its code point.
        if (index < blobLength) {
          chunkLength = blob[index].code
          continue
        }
        // After the second blob runs out, the loop stops. After the first, it resets the length,
        // key and position for the second blob.
        if (secondBlob) break
        secondBlob = true
        blob = ""
        blobLength = blob.length
        chunkLength = 73
        index = -1
        chunkKey = 18
      }
      encodedStrings = strings
    }

    private fun unmaskChunk(chunk: String, chunkKey: Int): String {
      val chars = chunk.toCharArray()
      for (i in chars.indices) {
        // Each character is XORed with chunkKey combined with the mask for its position. For
        // example, with key 13 at position 0 the factor is 13 xor 42 = 39, and position 7 wraps
        // back to the same mask.
        chars[i] = (chars[i].code xor (chunkKey xor CHUNK_MASKS[i % 7])).toChar()
      }
      return String(chars).intern()
    }

    /**
     * Returns the table string for a slot, decoding it at most once. The arguments must reduce to
     * a slot below 44.
     */
    private fun decode(index: Int, seed: Int, key: Int): String {
      // The slot comes from index xor key xor 0x662, masked to 16 bits.
      val slot = (index xor key xor 0x662) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // Masking the first character's code to 0..255 keeps the lookup inside the 256-entry offset
      // table.
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      // The low byte of seed xor key seeds the even-position key, and the next byte seeds the
      // odd-position key. Both are reduced by the offset and wrapped into 0..255. For example, a
      // low byte of 48 with offset 200 gives 48 - 200 + 256 = 104.
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys. After each character, its key is rotated
      // right by 3 within 8 bits and XORed with the decoded character. For example, key 1 rotates
      // to 32 before the XOR, so every output character depends on the ones before it at the same
      // parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // The interned result is cached, so later calls for the same slot skip decoding.
      decodedStrings[slot] = result
      return result
    }
  }
}
