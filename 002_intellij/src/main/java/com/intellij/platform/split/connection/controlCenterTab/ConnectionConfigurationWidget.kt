package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.Service
import com.intellij.util.application
import com.intellij.util.messages.Topic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Whether the connection widget is on (its delays are applied), and whether it may be shown (-Dsplit.connection.widget=true). */
@Service
class ConnectionConfigurationWidgetService {
  /**
   * These JVM names keep the property's getter from clashing with the isEnabled() function below.
   */
  @get:JvmName("isEnabledValue")
  @set:JvmName("setEnabledValue")
  var isEnabled: Boolean = false
    set(value) {
      // Setting the same value publishes nothing, so listeners hear only real changes.
      if (field == value) return
      field = value
      // Published after the field is set, so a listener reading isEnabled sees the new state.
      application.messageBus.syncPublisher(ConnectionConfigurationWidgetInternalListener.TOPIC).onStateChanged(value)
    }

  fun isEnabled(): Boolean = isEnabled

  /**
   * Boolean.getBoolean is true only when the property equals "true" ignoring case. An absent
   * property means false.
   */
  fun isAvailable(): Boolean = java.lang.Boolean.getBoolean("split.connection.widget")
}

/** Told when the widget is turned on or off. */
interface ConnectionConfigurationWidgetInternalListener {
  fun onStateChanged(state: Boolean)

  companion object {
    @JvmField val TOPIC: Topic<ConnectionConfigurationWidgetInternalListener> =
      Topic("connection widget", ConnectionConfigurationWidgetInternalListener::class.java)
  }
}

/** What a widget tab adds on one side of the connection. */
interface ConnectionConfigInternalWidgetCustomizationSingleSide

enum class PingKind(val description: String) {
  DIRECT("Direct ping"),
  UI("UI ping"),
}

/** Holds the UI thread for the set delay once a second, to try the IDE as over a slow connection. */
class ConnectionWidgetDelayableUiProcessor(private val scope: CoroutineScope) {
  /**
   * Volatile because setDelay may run on any thread while the event-thread loop reads the value.
   */
  @Volatile private var uiDelay: Duration = Duration.ZERO

  fun setDelay(delay: Duration) { uiDelay = delay }

  fun launchUiDelaysProcessor() {
    scope.launch(Dispatchers.EDT) {
      while (isActive) {
        // Thread.sleep blocks the event thread; delay would free it. With 200 ms set, the UI
        // freezes 200 ms roughly every 1.2 s.
        if (uiDelay > Duration.ZERO) Thread.sleep(uiDelay.inWholeMilliseconds)
        delay(1.seconds)
      }
    }
  }
}

/** The delay to add on one side for a round trip to take [this] longer. */
fun Duration.toTransportDelay(): Duration = this / 2

/** Shows the bytes the current client's wire moved. */
fun updateWireStats(model: ConnectionConfigInternalWidgetModel) {
  // With no wire for the current client, the label is left as it was.
  val wire = model.getWireStorage().findWire(ClientSessionsUtil.getCurrentSession(application).clientId) ?: return
  val protocol = wire.connection().protocol()
  model.transportSpeedStateProperty.set("${protocol.sentBytes.get()} B sent, ${protocol.receivedBytes.get()} B received")
}
