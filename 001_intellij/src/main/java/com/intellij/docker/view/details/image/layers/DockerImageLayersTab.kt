package com.intellij.docker.view.details.image.layers

import com.intellij.openapi.diagnostic.Logger

/**
 * The logger is created on first use, so loading this file does no logging setup.
 */
private val logger by lazy { Logger.getInstance(DockerImageLayersTab::class.java) }
