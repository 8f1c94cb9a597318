package com.intellij.docker.utils

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.connection.getWSLId
import com.intellij.execution.wsl.WSLDistribution
import com.intellij.execution.wsl.WslDistributionManager

/** An external tool that a connection needs failed, for the reason the message gives. */
class ExternalToolException(message: String?, cause: Throwable? = null) : Exception(message, cause)

/** The WSL distribution the connection's settings name, if any. */
fun DockerCloudConfiguration.getWslDistribution(): WSLDistribution? = getWSLId()?.let { WslDistributionManager.getInstance().getOrCreateDistributionByMsId(it) }
