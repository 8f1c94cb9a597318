/*
 * Supplies SLF4J with its logging backend: LoggerFactoryImpl for loggers, plus SLF4J's basic
 * marker factory and MDC adapter. SLF4J calls initialize() before the getters. Until then, the
 * lateinit fields make each getter throw UninitializedPropertyAccessException.
 */
package com.intellij.clouds.docker.devcontainers.cli.logging

import org.slf4j.ILoggerFactory
import org.slf4j.IMarkerFactory
import org.slf4j.helpers.BasicMDCAdapter
import org.slf4j.helpers.BasicMarkerFactory
import org.slf4j.spi.MDCAdapter
import org.slf4j.spi.SLF4JServiceProvider

class SLF4JServiceProviderImpl : SLF4JServiceProvider {
  private val REQUESTED_API_VERSION = "2.0.99"
  private lateinit var loggerFactory: ILoggerFactory
  private lateinit var markerFactory: IMarkerFactory
  private lateinit var mdcAdapter: MDCAdapter

  override fun getLoggerFactory(): ILoggerFactory = loggerFactory

  override fun getMarkerFactory(): IMarkerFactory = markerFactory

  override fun getMDCAdapter(): MDCAdapter = mdcAdapter

  override fun getRequestedApiVersion(): String = REQUESTED_API_VERSION

  /**
   * Creates the three factories every time it is called, so a second call replaces them.
   */
  override fun initialize() {
    loggerFactory = LoggerFactoryImpl()
    markerFactory = BasicMarkerFactory()
    mdcAdapter = BasicMDCAdapter()
  }
}
