/*
 * Each logger name gets one StderrLogger, made on first request and kept in a concurrent map, so
 * parallel callers asking for the same name share one instance.
 */
package com.intellij.clouds.docker.devcontainers.cli.logging

import java.util.concurrent.ConcurrentHashMap
import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import org.slf4j.Marker
import org.slf4j.event.Level
import org.slf4j.helpers.LegacyAbstractLogger
import org.slf4j.helpers.MessageFormatter

/**
 * The loggers of the devc command: warnings and errors go to stderr, the rest is dropped, so stdout keeps only the
 * build's output.
 */
class LoggerFactoryImpl : ILoggerFactory {
  private val loggers = ConcurrentHashMap<String, Logger>()

  override fun getLogger(name: String): Logger = loggers.computeIfAbsent(name) { StderrLogger(it) }

  private class StderrLogger(name: String) : LegacyAbstractLogger() {
    init {
      this.name = name
    }

    /**
     * Trace, debug and info report disabled here, so the base logger drops those calls before they
     * reach handleNormalizedLoggingCall.
     */
    override fun isTraceEnabled(): Boolean = false
    override fun isDebugEnabled(): Boolean = false
    override fun isInfoEnabled(): Boolean = false
    override fun isWarnEnabled(): Boolean = true
    override fun isErrorEnabled(): Boolean = true

    override fun getFullyQualifiedCallerName(): String? = null

    /**
     * The {} placeholders are filled in order, e.g. pattern "took {} ms" with argument 5 at WARN
     * prints "[WARN] name: took 5 ms"; any throwable's stack trace follows on stderr.
     */
    override fun handleNormalizedLoggingCall(level: Level, marker: Marker?, messagePattern: String?, arguments: Array<out Any?>?, throwable: Throwable?) {
      System.err.println("[$level] $name: ${MessageFormatter.basicArrayFormat(messagePattern, arguments)}")
      throwable?.printStackTrace()
    }
  }
}
