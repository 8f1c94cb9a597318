// Stand-in for the platform's credential store attributes: the service name a secret is stored under.
package com.intellij.credentialStore

data class CredentialAttributes(val serviceName: String)

fun generateServiceName(subsystem: String, key: String): String = "$subsystem — $key"
