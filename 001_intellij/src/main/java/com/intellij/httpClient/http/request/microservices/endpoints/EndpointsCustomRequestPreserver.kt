/*
 * Remembers, per generated request, the tab's custom request text and console visibility, and
 * persists them through the project-level settings in httpClient.xml. rememberLastGeneratedRequest
 * selects the active request and seeds its state from the stored map. The two other remember
 * methods edit that active state, and a collector launched in init copies each emitted state back
 * into the map. UI code observes currentRequestState, while getExistingCustomRequest reads the map
 * directly. The remember-for-last methods do nothing until rememberLastGeneratedRequest has set a
 * request.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.actions.generation.HttpRequestUrlsGenerationRequest
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Service(Service.Level.PROJECT)
@State(
  name = "HttpClientEndpointsTabState",
  storages = [Storage("httpClient.xml")]
)
/**
 * The given coroutine scope runs the collector started in init, so edits reach the stored map only
 * while that scope is active.
 */
internal class EndpointsCustomRequestPreserver(coroutineScope: CoroutineScope): PersistentStateComponent<EndpointsTabSettings> {
  companion object {
    suspend fun getInstanceAsync(project: Project): EndpointsCustomRequestPreserver {
      return (project as ComponentManagerEx).getServiceAsync(EndpointsCustomRequestPreserver::class.java)
    }

    fun getInstance(project: Project): EndpointsCustomRequestPreserver {
      return project.service<EndpointsCustomRequestPreserver>()
    }
  }

  private var myState: EndpointsTabSettings = EndpointsTabSettings()

  /**
   * Null until rememberLastGeneratedRequest first sets a request; as a StateFlow it emits nothing
   * when a new value equals the current one.
   */
  private val _currentRequestSate = MutableStateFlow<CurrentRequestState?>(null)
  val currentRequestState: Flow<CurrentRequestState?> = _currentRequestSate.asStateFlow()

  init {
    // Every active request state is written back into the persisted settings
    coroutineScope.launch {
      // Reads myState on each emission, so after loadState swaps the settings, later states land
      // in the new map; null values are skipped.
      _currentRequestSate.collect { activeRequestState ->
        activeRequestState?.let { state ->
          myState.requestToText[state.request] = state.tabState
        }
      }
    }
  }

  fun rememberLastGeneratedRequest(lastRequest: HttpRequestUrlsGenerationRequest?) {
    if (lastRequest == null) return
    // The previous value is discarded; its edits survive only as the map entries the collector
    // already wrote.
    _currentRequestSate.update { _ ->
      val requestId = RequestIdentity.from(lastRequest)
      val cachedTabState = myState.requestToText[requestId]
      // An unseen request starts with no text and the console hidden, and the collector then
      // stores this blank entry too.
      val state = cachedTabState ?: HttpClientTabState(null, false)
      CurrentRequestState(requestId, state)
    }
  }

  fun rememberCustomRequestTextForLastGeneratedRequest(computedRequest: String) {
    val lastActiveRequest = _currentRequestSate.value ?: return
    val newTabState = lastActiveRequest.tabState.copy(cachedRequestText = computedRequest)
    // If another call replaced the value after it was read, compareAndSet returns false and this
    // text is dropped.
    _currentRequestSate.compareAndSet(lastActiveRequest, lastActiveRequest.copy(tabState = newTabState))
  }

  fun rememberConsoleStateForLastGeneratedRequest(isVisible: Boolean) {
    val lastActiveRequest = _currentRequestSate.value ?: return
    val newTabState = lastActiveRequest.tabState.copy(isConsoleVisible = isVisible)
    _currentRequestSate.compareAndSet(lastActiveRequest, lastActiveRequest.copy(tabState = newTabState))
  }

  /**
   * Reads the map rather than the flow, so it sees an edit only once the collector has written it;
   * a null request yields null.
   */
  fun getExistingCustomRequest(generationRequest: HttpRequestUrlsGenerationRequest?): HttpClientTabState? = generationRequest?.let {
    myState.requestToText[RequestIdentity.from(it)]
  }

  override fun getState(): EndpointsTabSettings {
    return myState
  }

  /**
   * Only the stored settings are replaced; the current flow value is left unchanged.
   */
  override fun loadState(state: EndpointsTabSettings) {
    myState = state
  }
}
