package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.postprocessing.transformer.DiagnosableProposalTransformer

/**
 * Session payload that carries diagnostics from a `DiagnosableProposalTransformer` mapper step.
 */
data class Mapper(val mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics) : SessionMessagePayload()
