/*
 * Feeds a Docker Compose settings editor remote SDK data drawn from whatever SDK the supplied
 * getter returns at each call.
 */
package com.intellij.docker.remote.compose.target

import com.intellij.docker.remote.compose.run.configuration.DockerComposeSettingsEditor
import com.intellij.execution.configuration.AbstractRunConfiguration
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.remote.RemoteSdkAdditionalData

class SdkGetterSettingsEditor(private val sdkGetter: () -> Sdk?): DockerComposeSettingsEditor<AbstractRunConfiguration>() {
  override fun getRemoteSdkAdditionalData(runConfiguration: AbstractRunConfiguration): RemoteSdkAdditionalData? {
    // Null when there is no SDK or its additional data is not remote.
    return sdkGetter()?.sdkAdditionalData as? RemoteSdkAdditionalData
  }
}
