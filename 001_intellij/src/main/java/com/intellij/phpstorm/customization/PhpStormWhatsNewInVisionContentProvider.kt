/*
 * Points the What's New content provider at a bundled JSON resource that is read through this
 * class's class loader.
 */
package com.intellij.phpstorm.customization

import com.intellij.platform.whatsNew.ContentSource
import com.intellij.platform.whatsNew.ResourceContentSource
import com.intellij.platform.whatsNew.WhatsNewInVisionContentProvider

class PhpStormWhatsNewInVisionContentProvider : WhatsNewInVisionContentProvider() {
  override fun getResource(): ContentSource {
    // ClassLoader resource names are relative to the root, which is why this path has no leading
    // slash.
    return ResourceContentSource(PhpStormWhatsNewInVisionContentProvider::class.java.classLoader, "whatsNew/phpstorm2024.2.json")
  }
}
