/*
 * Wraps one project shared-index setting as a suggestion identified by the "project" kind, the
 * setting's URL and its index id. resolveRequest turns the suggestion into a lookup request whose
 * candidate URLs come from buildProjectLookupUrlList. Commit-specific URLs can be added only when
 * a non-null project was supplied.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexId
import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project

open class ProjectSharedIndexSuggestion(
  private val setting: ProjectSharedIndexSetting,
  private val project: Project?,
) : SharedIndexSuggestion {
  val id: SharedIndexId = SharedIndexId("project",
                                        setting.url,
                                        setting.indexId)

  override val sharedIndexId: SharedIndexId = id

  val url: String = setting.url

  val testConnectionUrl: String = setting.url.trimEnd('/') + "/index.json.xz"

  override fun toString() = "ProjectSharedIndexSuggestion($id, ${setting.url})"

  override fun resolveRequest(indicator: ProgressIndicator): ProjectIndexLookupRequest {
    return ProjectIndexLookupRequest(setting, buildProjectLookupUrlList(project, indicator, setting))
  }

  override fun getSharedIndexDownloadedPresentableText(): String {
    return SharedIndexesBundle.message("eventLog.downloaded.project")
  }

  override fun getSharedIndexConsentNotificationKindPresentableText(): String {
    return SharedIndexesBundle.message("notification.consent.content.kind.project")
  }
}
