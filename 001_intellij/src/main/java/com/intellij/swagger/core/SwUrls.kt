package com.intellij.swagger.core

import com.intellij.swagger.model.api.SwUrl
import com.intellij.ui.IconManager
import javax.swing.Icon

/** The text with a slash at its end (none added when it has one). */
fun String?.withEndingSlash(): String = orEmpty().let { if (it.endsWith("/")) it else "$it/" }

/** Where a served specification's endpoints are: its authority followed by its first base path. */
fun getEndpointLocation(authority: String?, basePaths: List<SwUrl>): String =
  authority.orEmpty() + basePaths.firstOrNull()?.urlString.orEmpty()

/**
 * The icon is loaded once, when the object is first used.
 */
object SwaggerCoreIcons {
  // It is loaded through this object's own class loader, so the plug-in's resource path is found.
  @JvmField
  val Endpoint: Icon = IconManager.getInstance().loadRasterizedIcon("icons/swagger/endpoint.svg", SwaggerCoreIcons::class.java.classLoader, 0, 0)
}
