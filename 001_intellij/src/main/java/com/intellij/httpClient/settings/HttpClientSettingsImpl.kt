/*
 * Persists custom HTTP methods in httpClient.xml as one comma-separated string and exposes them as
 * a list.
 */
package com.intellij.httpClient.settings

import com.intellij.httpClient.http.request.run.HttpClientSettings
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Storage

@com.intellij.openapi.components.State(name = "HttpClientSettings", storages = [(Storage("httpClient.xml"))])
class HttpClientSettingsImpl: PersistentStateComponent<HttpClientSettingsImpl.State>, HttpClientSettings {

  private val state: State = State()

  internal var options by state::options

  override fun getState(): State {
    // A fresh copy is returned, so the saved snapshot is a separate instance from the live State.
    return state.copy()
  }

  override fun loadState(state: State) {
    this.state.load(state)
  }

  override fun addCustomHttpMethod(method: String) {
    val supportedMethods = getSupportedMethods()
    // Duplicates and empty names are ignored; otherwise the name is appended, so "A,,B" plus "C"
    // becomes "A,B,C".
    if (supportedMethods.contains(method) || method.isEmpty()) return
    options = (supportedMethods + listOf(method)).joinToString(",")
  }

  override fun getSupportedMethods(): List<String> {
    return options.split(",").filter { it.isNotEmpty() }
  }

  data class State(var options: String = "") {
    fun load(state: State) {
      options = state.options
    }
  }

}
