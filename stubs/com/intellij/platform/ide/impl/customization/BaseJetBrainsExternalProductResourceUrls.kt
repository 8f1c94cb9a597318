// Stand-in for the platform's base of a product's external resource URLs: the values a product gives.
package com.intellij.platform.ide.impl.customization

import com.intellij.util.Url

abstract class BaseJetBrainsExternalProductResourceUrls {
  abstract val basePatchDownloadUrl: Url
  abstract val baseWebHelpUrl: Url
  abstract val gettingStartedPageUrl: Url?
  abstract val keyboardShortcutsPdfUrl: Url?
  abstract val productPageUrl: Url
  abstract val shortProductNameUsedInForms: String
  abstract val youTubeChannelUrl: Url?
  abstract val youtrackProjectId: String
}
