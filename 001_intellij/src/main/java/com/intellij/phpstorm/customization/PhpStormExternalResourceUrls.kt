/*
 * Supplies the product-specific links for the inherited base class's properties: patch downloads,
 * web help, getting started, keyboard reference PDF, product page and a video playlist, plus a
 * short product name and an issue-tracker project id.
 */
package com.intellij.phpstorm.customization

import com.intellij.platform.ide.impl.customization.BaseJetBrainsExternalProductResourceUrls
import com.intellij.util.Url
import com.intellij.util.Urls

class PhpStormExternalResourceUrls() : BaseJetBrainsExternalProductResourceUrls() {
  /**
   * This property has a getter and no backing field, so every read calls newFromEncoded again on
   * the constant string and nothing is cached.
   */
  override val basePatchDownloadUrl: Url
    get() = Urls.newFromEncoded("https://download.vendor.example/webide/")

  override val baseWebHelpUrl: Url
    get() = Urls.newFromEncoded("https://www.vendor.example/help/phpstorm/")

  override val gettingStartedPageUrl: Url
    get() = Urls.newFromEncoded("https://www.vendor.example/phpstorm/documentation/")

  override val keyboardShortcutsPdfUrl: Url
    get() = Urls.newFromEncoded("https://www.vendor.example/phpstorm/documentation/docs/PhpStorm_ReferenceCard.pdf")

  override val productPageUrl: Url
    get() = Urls.newFromEncoded("https://www.vendor.example/phpstorm/")

  /**
   * This and the tracker id are returned as plain strings rather than parsed into a Url like the
   * link properties.
   */
  override val shortProductNameUsedInForms: String
    get() = "PhpStorm"

  override val youTubeChannelUrl: Url
    get() = Urls.newFromEncoded("https://www.youtube.com/playlist?list=PLQ176FUIyIUZO_kDMzrwl3f13Jdpj1OIT")

  override val youtrackProjectId: String
    get() = "WI"
}
