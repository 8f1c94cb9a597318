/*
 * Times each proposal transform, counts the calls and records every text change, then hands back a
 * consistent snapshot through provideDiagnostics; all shared state is guarded by the lock on
 * mappings.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * A transformer that counts its calls and time and remembers every proposal it changed, for the
 * diagnostics log.
 */
abstract class DiagnosableProposalTransformer(private val name: String) : ProposalTransformer {
  data class Mapping(val original: String, val transformed: String)

  data class MapperDiagnostics(val name: String, val totalTimeMs: Double, val invocations: Int, val mappings: List<Mapping>)

  private val mappings = mutableListOf<Mapping>()
  private var invocations = 0
  /**
   * Holds nanoseconds; provideDiagnostics turns it into milliseconds, e.g. 2_500_000 ns gives 2.5.
   */
  private var totalTimeNs = 0L

  protected fun diagnoseMapping(proposal: RawMLCompletionProposal, transform: () -> RawMLCompletionProposal): RawMLCompletionProposal {
    val started = System.nanoTime()
    val result = transform()
    synchronized(mappings) {
      // The elapsed time is read inside the lock, so it includes any wait for that lock.
      totalTimeNs += System.nanoTime() - started
      invocations++
      if (result.suggestion != proposal.suggestion) mappings += Mapping(proposal.suggestion, result.suggestion)
    }
    return result
  }

  /**
   * Without this name, the extension would clash on the JVM with the member overload, since both
   * take a proposal and a lambda.
   */
  @JvmName("diagnoseMappingOf")
  protected fun RawMLCompletionProposal.diagnoseMapping(transform: () -> RawMLCompletionProposal): RawMLCompletionProposal =
    diagnoseMapping(this, transform)

  /**
   * Copies the mappings under the lock, so later calls cannot change the returned list.
   */
  fun provideDiagnostics(): MapperDiagnostics = synchronized(mappings) {
    MapperDiagnostics(name, totalTimeNs / 1_000_000.0, invocations, mappings.toList())
  }
}
