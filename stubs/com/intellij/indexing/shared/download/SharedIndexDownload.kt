// Stand-in for the shared-index download client and its consent store (the shared-index server cannot be had):
// lookups find no index and downloads fail; consent decisions are kept in memory.
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.Service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.ui.layout.Row
import java.nio.file.Path

interface SharedIndexRequest

interface SharedIndexSuggestion {
  val sharedIndexId: SharedIndexId
  fun resolveRequest(indicator: ProgressIndicator): SharedIndexRequest
  fun getSharedIndexDownloadedPresentableText(): String
  fun getSharedIndexConsentNotificationKindPresentableText(): String
}

class SharedIndexLookupResult(val sharedIndexMetadata: String, val chunkUniqueId: String, val url: String)

@Service
class SharedIndexLookup {
  fun lookupSharedIndex(request: SharedIndexRequest, version: SharedIndexInfrastructureVersion, indicator: ProgressIndicator): SharedIndexLookupResult? = null
}

fun downloadChunk(result: SharedIndexLookupResult, target: Path, indicator: ProgressIndicator): Boolean = false

fun initiateAuthIfNeeded(requests: List<Pair<SharedIndexSuggestion, SharedIndexRequest>>,
                         indicator: ProgressIndicator,
                         app: Application,
                         onFinished: () -> Unit) = onFinished()

data class IndexDownloadConsentDecisionKey(val kind: String, val url: String)

@Service
class SharedIndexDownloadConsentStore {
  private val decisions = mutableMapOf<IndexDownloadConsentDecisionKey, Boolean>()

  fun loadAllDecisions(kind: String): List<IndexDownloadConsentDecisionKey> = synchronized(decisions) { decisions.keys.filter { it.kind == kind } }

}

@Service
class SharedIndexDownloadHistoryStore {
  private val history = mutableListOf<String>()

  fun reset() = synchronized(history) { history.clear() }
}

enum class SharedIndexConfigurableMode { Default, CustomBuilt }

interface SharedIndexesConfigurableScope {
  fun consentComboBox(row: Row, key: IndexDownloadConsentDecisionKey, project: Project, showUrl: Boolean)
}

interface SharedIndexSuggesterConfigurable {
  val mode: SharedIndexConfigurableMode
  fun isAvailableFor(project: Project): Boolean
  fun buildSettingsPanel(parentDisposable: Disposable, project: Project, scope: SharedIndexesConfigurableScope, builder: com.intellij.ui.layout.RowBuilder)
}
