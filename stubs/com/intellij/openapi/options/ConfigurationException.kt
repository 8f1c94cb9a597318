// Stand-in for the platform's settings error: the settings can't be applied, for the reason the message gives.
package com.intellij.openapi.options

open class ConfigurationException(message: String?) : Exception(message)
