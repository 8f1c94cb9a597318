/*
 * Application-level persistent settings for ML completion, stored in ml.inline.completion.xml
 * without roaming. The ai.completion.xml storage is marked deprecated, so it serves only as an old
 * location to read from. The platform serializes whatever getState returns, and loadState replaces
 * the whole state object.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.util.xmlb.annotations.Property

/**
 * Only ML Completion settings
 */
@Service(Service.Level.APP)
@com.intellij.openapi.components.State(
  name = "MLCompletionState",
  storages = [
    Storage(value = "ml.inline.completion.xml", roamingType = RoamingType.DISABLED, exportable = true),
    Storage(value = "ai.completion.xml", roamingType = RoamingType.DISABLED, exportable = true, deprecated = true)
  ]
)
class MLCompletionSettings : PersistentStateComponent<MLCompletionSettings.State> {
    /**
     * inlineHintState is a val, so its nested flags are changed in place rather than by swapping
     * the object.
     */
    data class State(
        var triggerOnTypings: Boolean = true,
        @Property val inlineHintState: InplaceEditorHintState = InplaceEditorHintState(),
        var useHighlighter: Boolean = true
    )

    data class InplaceEditorHintState(
        @Property var isEnabled: Boolean = true,
        @Property var shouldRender: Boolean = true
    )

    /**
     * Holds defaults, with every flag true, until loadState supplies stored values.
     */
    private var myState: State = State()

    override fun getState(): State = myState

    override fun loadState(state: State) {
      this.myState = state
    }

    companion object {
        fun getInstance() = service<MLCompletionSettings>()
    }
}
