/*
 * Adapts the receiver's canonicalize into a suspend function value from Path to
 * CanonicalizeResult.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceCanonicalize(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (Path) -> CanonicalizeResult {

  override suspend fun invoke(p1: Path): CanonicalizeResult {
    return receiver.canonicalize(p1)
  }
}
