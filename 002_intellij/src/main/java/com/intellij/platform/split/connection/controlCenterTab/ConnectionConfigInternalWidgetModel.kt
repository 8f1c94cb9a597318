/*
 * Builds the reactive state behind a connection-configuration widget: formatted ping readouts,
 * artificial delays on the direct and UI ping paths, and editable connection timeout settings.
 * Subclasses supply the persisted widget state, the ping sources and the wire storage.
 * Construction loads the editors from that state, makes the state follow later edits, starts the
 * UI delay processor, and forwards the enabled flag and the direct delay to the current client's
 * delay proxy. Widget texts come from a private string table that is unpacked at class load and
 * decoded on first use, then cached. Callers may also start the proxy-state listener and the 500
 * ms stats updater, each bound to a lifetime they pass in.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.adviseSuspend
import com.intellij.openapi.rd.util.launchChildOnUi
import com.intellij.openapi.rd.util.launchNonUrgentBackground
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionPropertyFactory
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigurationWidgetState
import com.intellij.platform.split.connection.settings.timeouts.TimeoutSettings
import com.intellij.platform.split.connection.transport.WireConnectionState
import com.intellij.platform.split.connection.transport.wire.storage.WireStorage
import com.intellij.util.application
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rd.util.reactive.flowInto
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetModel(protected val lifetime: Lifetime, private val project: Project) {
  companion object {
    /**
     * Drops the two sub-millisecond units, leaving five of the seven DurationUnit entries, from
     * MILLISECONDS to DAYS.
     */
    val durationUnitValues: List<DurationUnit> = DurationUnit.entries.filter {
      it != DurationUnit.NANOSECONDS && it != DurationUnit.MICROSECONDS
    }

    private val logger = Logger.getInstance(Companion::class.java)

    /**
     * Built once when the class loads; each chunk has its own first length and seed, and the order
     * in which entries are appended fixes the slot numbers that decryptString reads.
     */
    private val packedStrings: List<String> = ArrayList<String>().apply {
      unpackStrings("", 8, 18, this)
      unpackStrings("", 13, 117, this)
    }

    /**
     * Slot-indexed cache of decoded table entries; a null slot means that entry has not been
     * decoded yet.
     */
    private val decryptedStrings = arrayOfNulls<String>(26)

    // Each chunk after the first is preceded by a char holding its length
    private fun unpackStrings(packed: String, firstLength: Int, seed: Int, into: MutableList<String>) {
      // The first chunk's length comes from the argument rather than from a prefix char, so
      // callers must pass it.
      var length = firstLength
      var start = 0
      while (true) {
        into.add(unmask(packed.substring(start, start + length), seed, ::packedKey))
        start += length
        // Stops once the cursor reaches the end; otherwise the char at the cursor is read as the
        // next chunk's length and skipped before the chunk is cut.
        if (start >= packed.length) return
        length = packed[start].code
        start++
      }
    }

    /**
     * XORs every char with the seed combined with a key that cycles every seven positions; XOR
     * undoes itself, so applying the same seed and key twice returns the input. The result is
     * interned.
     */
    private fun unmask(masked: String, seed: Int, key: (Int) -> Int): String {
      val chars = masked.toCharArray()
      for (i in chars.indices) {
        chars[i] = (chars[i].code xor (seed xor key(i % 7))).toChar()
      }
      return String(chars).intern()
    }

    /**
     * Per-position key for unmask; positions are taken modulo 7, so the else branch serves only
     * position 6.
     */
    private fun packedKey(position: Int): Int = when (position) {
      0 -> 69
      1 -> 103
      2 -> 6
      3 -> 90
      4 -> 74
      5 -> 26
      else -> 13
    }

    /**
     * Same shape as packedKey, with its own values; used only for the listener's trace prefix.
     */
    private fun proxyListenerKey(position: Int): Int = when (position) {
      0 -> 27
      1 -> 85
      2 -> 79
      3 -> 124
      4 -> 21
      5 -> 63
      else -> 115
    }

    // Decrypts an entry of the packed string table once and caches the result
    private fun decryptString(slotKey: Int, seedKey: Int, salt: Int): String {
      // The slot is derived from both keys and the salt and masked to 16 bits; it must land inside
      // both the cache array and the packed list.
      val slot = (slotKey xor salt xor 0x6f51) and 0xffff
      // A cached entry is returned as is, so each slot is decoded at most once per class load.
      decryptedStrings[slot]?.let { return it }
      val chars = packedStrings[slot].toCharArray()
      // Only the low byte of the first char selects the shift, so the lookup index is always in
      // 0..255.
      val shift = substitution(chars[0].code and 0xff)
      val seed = seedKey xor salt
      // Two separate 8-bit keys are used: the low byte of the seed for even positions and the
      // second byte for odd ones, each reduced by the shift and wrapped back into 0..255 when it
      // goes negative.
      var evenKey = (seed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((seed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After a char is decoded, its key is rotated right by three bits within a byte and
          // XORed with that decoded char, so each key depends on every earlier char of the same
          // parity and the string must be decoded from its start in order; for example, key 1
          // rotates to 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Stored in the cache before returning so later calls for the same slot skip decoding.
      return String(chars).intern().also { decryptedStrings[slot] = it }
    }

    /**
     * Byte lookup used for the decoding shift; callers mask the index to 0..255, so the else
     * branch serves only 255.
     */
    private fun substitution(index: Int): Int = when (index) {
      0 -> 176
      1 -> 163
      2 -> 251
      3 -> 106
      4 -> 25
      5 -> 103
      6 -> 169
      7 -> 209
      8 -> 238
      9 -> 132
      10 -> 94
      11 -> 164
      12 -> 53
      13 -> 74
      14 -> 24
      15 -> 232
      16 -> 3
      17 -> 46
      18 -> 161
      19 -> 88
      20 -> 105
      21 -> 89
      22 -> 22
      23 -> 146
      24 -> 215
      25 -> 191
      26 -> 75
      27 -> 233
      28 -> 179
      29 -> 229
      30 -> 147
      31 -> 67
      32 -> 150
      33 -> 224
      34 -> 47
      35 -> 205
      36 -> 127
      37 -> 142
      38 -> 51
      39 -> 112
      40 -> 168
      41 -> 83
      42 -> 117
      43 -> 250
      44 -> 13
      45 -> 95
      46 -> 65
      47 -> 93
      48 -> 194
      49 -> 145
      50 -> 204
      51 -> 131
      52 -> 239
      53 -> 126
      54 -> 192
      55 -> 28
      56 -> 7
      57 -> 243
      58 -> 5
      59 -> 101
      60 -> 34
      61 -> 63
      62 -> 135
      63 -> 109
      64 -> 200
      65 -> 189
      66 -> 76
      67 -> 37
      68 -> 66
      69 -> 246
      70 -> 219
      71 -> 154
      72 -> 38
      73 -> 10
      74 -> 171
      75 -> 172
      76 -> 111
      77 -> 134
      78 -> 234
      79 -> 138
      80 -> 121
      81 -> 96
      82 -> 227
      83 -> 23
      84 -> 62
      85 -> 241
      86 -> 223
      87 -> 108
      88 -> 61
      89 -> 73
      90 -> 196
      91 -> 133
      92 -> 92
      93 -> 137
      94 -> 27
      95 -> 115
      96 -> 2
      97 -> 186
      98 -> 70
      99 -> 247
      100 -> 71
      101 -> 139
      102 -> 30
      103 -> 43
      104 -> 9
      105 -> 173
      106 -> 175
      107 -> 19
      108 -> 197
      109 -> 11
      110 -> 240
      111 -> 90
      112 -> 225
      113 -> 242
      114 -> 114
      115 -> 125
      116 -> 49
      117 -> 180
      118 -> 29
      119 -> 18
      120 -> 97
      121 -> 113
      122 -> 155
      123 -> 14
      124 -> 221
      125 -> 182
      126 -> 183
      127 -> 42
      128 -> 85
      129 -> 208
      130 -> 213
      131 -> 195
      132 -> 159
      133 -> 45
      134 -> 6
      135 -> 130
      136 -> 68
      137 -> 143
      138 -> 141
      139 -> 177
      140 -> 201
      141 -> 119
      142 -> 122
      143 -> 69
      144 -> 44
      145 -> 230
      146 -> 166
      147 -> 254
      148 -> 60
      149 -> 0
      150 -> 149
      151 -> 206
      152 -> 157
      153 -> 214
      154 -> 31
      155 -> 36
      156 -> 170
      157 -> 226
      158 -> 158
      159 -> 8
      160 -> 20
      161 -> 237
      162 -> 140
      163 -> 144
      164 -> 244
      165 -> 82
      166 -> 249
      167 -> 15
      168 -> 202
      169 -> 235
      170 -> 116
      171 -> 21
      172 -> 253
      173 -> 212
      174 -> 245
      175 -> 110
      176 -> 57
      177 -> 35
      178 -> 153
      179 -> 222
      180 -> 107
      181 -> 87
      182 -> 160
      183 -> 156
      184 -> 152
      185 -> 167
      186 -> 187
      187 -> 174
      188 -> 184
      189 -> 211
      190 -> 98
      191 -> 102
      192 -> 104
      193 -> 248
      194 -> 151
      195 -> 220
      196 -> 252
      197 -> 118
      198 -> 100
      199 -> 39
      200 -> 218
      201 -> 181
      202 -> 123
      203 -> 78
      204 -> 84
      205 -> 124
      206 -> 1
      207 -> 80
      208 -> 162
      209 -> 188
      210 -> 99
      211 -> 217
      212 -> 216
      213 -> 198
      214 -> 26
      215 -> 64
      216 -> 58
      217 -> 129
      218 -> 210
      219 -> 32
      220 -> 79
      221 -> 72
      222 -> 40
      223 -> 203
      224 -> 77
      225 -> 148
      226 -> 16
      227 -> 228
      228 -> 178
      229 -> 165
      230 -> 52
      231 -> 236
      232 -> 255
      233 -> 81
      234 -> 48
      235 -> 41
      236 -> 86
      237 -> 193
      238 -> 128
      239 -> 56
      240 -> 17
      241 -> 54
      242 -> 12
      243 -> 120
      244 -> 190
      245 -> 59
      246 -> 50
      247 -> 185
      248 -> 33
      249 -> 207
      250 -> 136
      251 -> 55
      252 -> 231
      253 -> 91
      254 -> 199
      else -> 4
    }
  }

  /**
   * Persisted widget values, read once during construction and written back on every edit; it is
   * read while this class is still being constructed, so implementations must already be able to
   * return it at that point.
   */
  abstract val componentState: ConnectionConfigurationWidgetState

  /**
   * These three are called from this class's initializers, before a subclass's own fields are
   * assigned, so implementations must not rely on such fields.
   */
  abstract fun getDirectPings(project: Project): IPropertyView<Int>
  abstract fun getUiPings(project: Project): IPropertyView<Int>
  abstract fun getWireStorage(): WireStorage

  /**
   * Seeded from the service at construction; the init block writes later changes back to the
   * service, and the proxy listener sets it.
   */
  val enabledProperty: IProperty<Boolean> = Property(service<ConnectionConfigurationWidgetService>().isEnabled)

  /**
   * Text form of the direct ping, reformatted by delayPresentation on each new value until the
   * lifetime ends.
   */
  val pingsDirectProperty: IProperty<String> = Property("").apply {
    getDirectPings(project).flowInto(lifetime, this) {
      delayPresentation(it)
    }
  }

  val pingUiProperty: IProperty<String> = Property("").apply {
    getUiPings(project).flowInto(lifetime, this) {
      delayPresentation(it)
    }
  }

  /**
   * The transport form of the direct ping delay that is pushed to delay proxies; it starts at
   * zero, so no delay is applied until the direct delay editor changes.
   */
  private val delayPingDirectOneSideProperty: IProperty<Duration> = Property(Duration.ZERO)
  /**
   * Editor entries that do not convert to a Duration are ignored, leaving the last applied delay
   * in place.
   */
  val delayPingDirectProperty: ConnectionConfigDurationProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime, decryptString(1520265546, -1520259471, 109458761778718L.toInt()), unit = DurationUnit.MILLISECONDS,
    onChangeApplyAction = { entry ->
      entry.toKotlinDurationOrNull()?.let { onDirectPingDelayChanged(it) }
    },
  )

  /**
   * Valid entries go to the UI delay processor rather than to any wire.
   */
  val delayPingUiProperty: ConnectionConfigDurationProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime, decryptString(1520265545, 1520267643, 109458761778718L.toInt()), unit = DurationUnit.MILLISECONDS,
    onChangeApplyAction = { entry ->
      entry.toKotlinDurationOrNull()?.let { onUiPingDelayChanged(it) }
    },
  )

  /**
   * Kept apart from the timeout settings so resetConfiguration covers both groups while subclasses
   * override only connectionConfigProperties.
   */
  private val _pingDelayProperties: Array<ConnectionConfigProperty<*>> = arrayOf(
    delayPingDirectProperty,
    delayPingUiProperty,
  )

  /**
   * Although lazy, this and the next two are created during construction, because
   * _connectionConfigProperties reads them in its initializer.
   */
  private val connectionIdleTimeoutProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime,
      TimeoutSettings.connectionIdleTimeoutSetting(),
      onChangeApplyAction = { entry ->
        entry.toKotlinDurationOrNull()?.let { TimeoutSettings.setConnectionIdleTimeout(it) }
      })
  }

  private val pingsIntervalProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime,
      TimeoutSettings.pingsIntervalSetting(),
      onChangeApplyAction = { entry ->
        entry.toKotlinDurationOrNull()?.let { TimeoutSettings.setPingsInterval(it) }
      })
  }

  private val transportLifetimeTerminationDelayProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(
      lifetime,
      TimeoutSettings.transportLifetimeTerminationDelaySetting(),
      onChangeApplyAction = { entry ->
        entry.toKotlinDurationOrNull()?.let { TimeoutSettings.setTransportLifetimeTerminationDelay(it) }
      })
  }

  private val _connectionConfigProperties: Array<ConnectionConfigProperty<*>> = arrayOf(
    connectionIdleTimeoutProperty,
    pingsIntervalProperty,
    transportLifetimeTerminationDelayProperty
  )

  /**
   * Open so a subclass can expose a different list; resetConfiguration picks up the override
   * through _allConfigProperties.
   */
  open val connectionConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _connectionConfigProperties

  /**
   * A getter, so the combined array is rebuilt on every access and reflects any override.
   */
  private val _allConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _pingDelayProperties + connectionConfigProperties

  val transportSpeedStateProperty: IProperty<String> = Property("")

  /**
   * Mirrors the current client's protocol connection state as text, updated on the EDT; if that
   * client has no wire it stays at the initial value and the per-wire hook below is never
   * installed.
   */
  val wireConnectionStateProperty: IProperty<String> = Property(WireConnectionState.INITIAL.toString()).also {
    val wireStorage = getWireStorage()
    val wireProvider = wireStorage.findWire(ClientSessionsUtil.getCurrentSession(application).clientId)
    if (wireProvider == null) {
      logger.error(decryptString(1520265544, 1520264888, 109458761778718L.toInt()))
      // without a wire for the current client nothing can be observed
      return@also
    }
    wireProvider.connection().protocol().connectionState().adviseSuspend(lifetime, Dispatchers.EDT) { state ->
      it.set(state.toString())
    }

    // On each connect of any wire, the current direct delay is reapplied when the widget is
    // enabled, so a reconnected transport keeps the configured delay.
    wireStorage.allWires().forEach { wire ->
      wire.connection().protocol().connected.advise(lifetime) { connected ->
        if (connected && service<ConnectionConfigurationWidgetService>().isEnabled) {
          wire.connection().protocol().delayProxy()?.delayController()?.setDelay(delayPingDirectOneSideProperty.value)
        }
      }
    }
  }

  /**
   * Runs in the model lifetime's coroutine scope and must be declared above the init block, which
   * starts it.
   */
  private val uiThreadDelayProcessor: ConnectionWidgetDelayableUiProcessor = ConnectionWidgetDelayableUiProcessor(lifetime.coroutineScope)

  init {
    // Values are loaded into the editors before the state is subscribed to their changes.
    applyValuesFromState()
    subscribeStateOnPropertiesChange()
    uiThreadDelayProcessor.launchUiDelaysProcessor()

    // Keeps the service flag equal to enabledProperty; the delay handlers below read the service,
    // not the property.
    enabledProperty.adviseNotNull(lifetime) {
      service<ConnectionConfigurationWidgetService>().isEnabled = it
    }

    // Each new one-side delay is sent to the current client's delay proxy only while enabled; with
    // no proxy it is logged and dropped, and a later connect reapplies it through the per-wire
    // hook.
    delayPingDirectOneSideProperty.advise(lifetime) { duration ->
      val delayProxy = getWireStorage().findDelayProxy(ClientSessionsUtil.getCurrentSession(application).clientId)
      if (delayProxy == null) {
        logger.info(decryptString(-694056728, 694037541, 78872085391278L.toInt()))
        return@advise
      }
      if (service<ConnectionConfigurationWidgetService>().isEnabled) {
        delayProxy.delayController().setDelay(duration)
      }
    }
  }

  /**
   * Follows the proxy state for the given lifetime; each reported state is written into
   * enabledProperty, which in turn updates the service.
   */
  fun subscribeOnProxyState(lifetime: Lifetime) {
    application.messageBus.subscribe(
      lifetime,
      ConnectionConfigurationWidgetInternalListener.TOPIC,
      object : ConnectionConfigurationWidgetInternalListener {
        // Built once per listener and reused for every trace message.
        private val traceMessagePrefix = unmask("", 70, ::proxyListenerKey)

        override fun onStateChanged(state: Boolean) {
          logger.trace { "$traceMessagePrefix$state" }
          enabledProperty.set(state)
        }
      }
    )
  }

  /**
   * Every 500 ms schedules a UI-thread stats update for this model; the loop ends when the given
   * lifetime's coroutine is cancelled.
   */
  fun startWireStatsUpdater(lifetime: Lifetime) {
    lifetime.launchNonUrgentBackground {
      while (isActive) {
        launchChildOnUi {
          updateWireStats(this@ConnectionConfigInternalWidgetModel)
        }
        delay(500)
      }
    }
  }

  /**
   * Only properties that differ from their defaults are reset.
   */
  open fun resetConfiguration() {
    _allConfigProperties.forEach { property ->
      if (!property.isDefault) property.reset()
    }
  }

  /**
   * Must list the same five properties, with the same state fields, as applyValuesFromState.
   */
  private fun subscribeStateOnPropertiesChange() {
    delayPingDirectProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingDirect)
    delayPingUiProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingUi)

    connectionIdleTimeoutProperty.updateStatePropertyOnChange(lifetime, componentState.connectionIdleTimeout)
    pingsIntervalProperty.updateStatePropertyOnChange(lifetime, componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.updateStatePropertyOnChange(lifetime, componentState.transportLifetimeTerminationDelay)
  }

  private fun applyValuesFromState() {
    delayPingDirectProperty.applyStateProperty(componentState.delayPingDirect)
    delayPingUiProperty.applyStateProperty(componentState.delayPingUi)

    connectionIdleTimeoutProperty.applyStateProperty(componentState.connectionIdleTimeout)
    pingsIntervalProperty.applyStateProperty(componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.applyStateProperty(componentState.transportLifetimeTerminationDelay)
  }

  private fun onDirectPingDelayChanged(delay: Duration) {
    // Stored in transport form; the proxies receive the converted value, not the entered one.
    delayPingDirectOneSideProperty.set(delay.toTransportDelay())
  }

  private fun onUiPingDelayChanged(delay: Duration) {
    uiThreadDelayProcessor.setDelay(delay)
  }

  /**
   * Values from 1000 ms up are passed to the format string in seconds and padded to 5 chars, for
   * example 1500 becomes 1.5; smaller values stay in milliseconds padded to 4, so 42 becomes "
   * 42" followed by the suffix.
   */
  private fun delayPresentation(valueMs: Int): String {
    val salt = 140636184754645L.toInt()
    return if (valueMs >= 1000) {
      "${decryptString(1775621775, -1775612639, salt).format(valueMs / 1_000.0).padStart(5)}${decryptString(1775621769, -1775627611, salt)}"
    }
    else {
      "${valueMs.toString().padStart(4)}${decryptString(1775621774, -1775605216, salt)}"
    }
  }

  protected fun ConnectionConfigDurationProperty.applyStateProperty(property: ConnectionConfigDurationStateProperty) {
    // The state keeps a number, while the editor holds text.
    value.set(property.value.toString())
    unit.set(property.unit)
  }

  protected fun ConnectionConfigDurationProperty.updateStatePropertyOnChange(lifetime: Lifetime,
                                                                             stateProperty: ConnectionConfigDurationStateProperty) {
    subscribeOnChange(lifetime) { durationEntry ->
      stateProperty.value = durationEntry.value.toLongOrNull() ?: 0L
      stateProperty.unit = durationEntry.unit
    }
  }
}
