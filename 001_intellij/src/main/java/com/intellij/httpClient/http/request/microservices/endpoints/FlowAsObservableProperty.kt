package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.openapi.application.EDT
import com.intellij.openapi.observable.properties.AbstractObservableProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Converts a Kotlin [Flow] into a UI-bound [com.intellij.openapi.observable.properties.ObservableProperty].
 *
 * The flow is exposed as a lazily started [StateFlow]; each new value is forwarded to the EDT
 * through [com.intellij.openapi.observable.properties.AbstractObservableProperty.fireChangeEvent].
 */
class FlowAsObservableProperty<T>(
  defaultValue: T,
  dataFlow: Flow<T>,
  dataSubscriptionScope: CoroutineScope
) : AbstractObservableProperty<T>() {
  /**
   * Lazily starts collecting on the first subscriber; until then get() returns the default value.
   */
  private val dataStateFlow: StateFlow<T> = dataFlow.stateIn(dataSubscriptionScope, SharingStarted.Lazily, defaultValue)
  init {
    // Every value is delivered to listeners on the EDT, even when the flow emits on another
    // thread.
    dataSubscriptionScope.launch {
      dataStateFlow.collect { state ->
        withContext(Dispatchers.EDT) {
          fireChangeEvent(state)
        }
      }
    }
  }

  override fun get(): T {
    return dataStateFlow.value
  }
}
