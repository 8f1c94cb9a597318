/*
 * Gives Kotlin builder access to ConnectionEstablishmentResult, which holds one outcome of a
 * connection attempt: success or one of several failure kinds. connectionEstablishmentResult wraps
 * a fresh builder in the Dsl, runs the block and builds. All eight outcome fields share
 * connResultCase, so at most one is set at a time and setting any one replaces the previous
 * outcome. Five outcomes carry a proto Nothing value, and the socket creation error, resolve
 * failure and other outcomes carry text.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.JvmName

@JvmName("-initializeconnectionEstablishmentResult")
inline fun connectionEstablishmentResult(block: ConnectionEstablishmentResultKt.Dsl.() -> kotlin.Unit): ConnectionEstablishmentResult =
  ConnectionEstablishmentResultKt.Dsl._create(ConnectionEstablishmentResult.newBuilder()).apply { block() }._build()

/**
 * The constructor is private, so instances come only from _create, which the inline builder
 * function reaches through PublishedApi. _build runs once the block has finished.
 */
object ConnectionEstablishmentResultKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ConnectionEstablishmentResult.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      internal fun _create(builder: ConnectionEstablishmentResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ConnectionEstablishmentResult = _builder.build()

     /**
      * Setting this switches connResultCase to the forwarding-success case and drops whichever
      * other outcome was set before.
      */
     var forwardingSuccessful: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getForwardingSuccessful")
      get() = _builder.getForwardingSuccessful()
      @JvmName("setForwardingSuccessful")
      set(value) {
        _builder.setForwardingSuccessful(value)
      }
    /**
     * Clearing changes the builder only when this case is the active one; otherwise the current
     * outcome stays.
     */
    fun clearForwardingSuccessful() {
      _builder.clearForwardingSuccessful()
    }
    /**
     * @return Whether the forwardingSuccessful field is set.
     */
    fun hasForwardingSuccessful(): kotlin.Boolean {
      return _builder.hasForwardingSuccessful()
    }

     /**
      * For this text outcome the getter returns a default when a different case is set, so check
      * hasSocketCreationError or connResultCase before reading it.
      */
     var socketCreationError: kotlin.String
      @JvmName("getSocketCreationError")
      get() = _builder.getSocketCreationError()
      @JvmName("setSocketCreationError")
      set(value) {
        _builder.setSocketCreationError(value)
      }
    fun clearSocketCreationError() {
      _builder.clearSocketCreationError()
    }
    /**
     * @return Whether the socketCreationError field is set.
     */
    fun hasSocketCreationError(): kotlin.Boolean {
      return _builder.hasSocketCreationError()
    }

     var hostUnreachable: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getHostUnreachable")
      get() = _builder.getHostUnreachable()
      @JvmName("setHostUnreachable")
      set(value) {
        _builder.setHostUnreachable(value)
      }
    fun clearHostUnreachable() {
      _builder.clearHostUnreachable()
    }
    /**
     * @return Whether the hostUnreachable field is set.
     */
    fun hasHostUnreachable(): kotlin.Boolean {
      return _builder.hasHostUnreachable()
    }

     var resolveFailure: kotlin.String
      @JvmName("getResolveFailure")
      get() = _builder.getResolveFailure()
      @JvmName("setResolveFailure")
      set(value) {
        _builder.setResolveFailure(value)
      }
    fun clearResolveFailure() {
      _builder.clearResolveFailure()
    }
    /**
     * @return Whether the resolveFailure field is set.
     */
    fun hasResolveFailure(): kotlin.Boolean {
      return _builder.hasResolveFailure()
    }

     var connectionRefused: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getConnectionRefused")
      get() = _builder.getConnectionRefused()
      @JvmName("setConnectionRefused")
      set(value) {
        _builder.setConnectionRefused(value)
      }
    fun clearConnectionRefused() {
      _builder.clearConnectionRefused()
    }
    /**
     * @return Whether the connectionRefused field is set.
     */
    fun hasConnectionRefused(): kotlin.Boolean {
      return _builder.hasConnectionRefused()
    }

     var ambiguousAddress: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getAmbiguousAddress")
      get() = _builder.getAmbiguousAddress()
      @JvmName("setAmbiguousAddress")
      set(value) {
        _builder.setAmbiguousAddress(value)
      }
    fun clearAmbiguousAddress() {
      _builder.clearAmbiguousAddress()
    }
    /**
     * @return Whether the ambiguousAddress field is set.
     */
    fun hasAmbiguousAddress(): kotlin.Boolean {
      return _builder.hasAmbiguousAddress()
    }

     /**
      * As with the other text cases, the value is meaningful only when hasOther is true. If this
      * was the active case, clearOther leaves connResultCase unset.
      */
     var other: kotlin.String
      @JvmName("getOther")
      get() = _builder.getOther()
      @JvmName("setOther")
      set(value) {
        _builder.setOther(value)
      }
    fun clearOther() {
      _builder.clearOther()
    }
    /**
     * @return Whether the other field is set.
     */
    fun hasOther(): kotlin.Boolean {
      return _builder.hasOther()
    }

     var connectionTimeout: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getConnectionTimeout")
      get() = _builder.getConnectionTimeout()
      @JvmName("setConnectionTimeout")
      set(value) {
        _builder.setConnectionTimeout(value)
      }
    fun clearConnectionTimeout() {
      _builder.clearConnectionTimeout()
    }
    /**
     * @return Whether the connectionTimeout field is set.
     */
    fun hasConnectionTimeout(): kotlin.Boolean {
      return _builder.hasConnectionTimeout()
    }

    /**
     * Reports which single outcome is set, or the not-set case for a fresh builder or after
     * clearConnResult. Check it before reading any getter, because getters of inactive cases
     * return defaults.
     */
    val connResultCase: ConnectionEstablishmentResult.ConnResultCase
      @JvmName("getConnResultCase")
      get() = _builder.getConnResultCase()

    /**
     * Clears whichever outcome is active without needing to know which one it is.
     */
    fun clearConnResult() {
      _builder.clearConnResult()
    }
  }
}
