package com.intellij.swagger.core

import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

private const val BUNDLE = "messages.SwaggerBundle"

/**
 * The texts of the OpenAPI support's actions, fixes and run configuration.
 */
object SwaggerBundle {
  /**
   * The bundle is loaded on the first message.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
    MessageFormat.format(bundle.getString(key), *params)
}
