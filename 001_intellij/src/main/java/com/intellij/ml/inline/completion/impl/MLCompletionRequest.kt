/*
 * Holds the inputs of one completion request (a language kit, its parameters and the language) and
 * derives per-request state from them: a pipeline configuration, an id and a session logger tied
 * to that id.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.ml.inline.completion.impl.diagnostic.toSessionLogger
import com.intellij.ml.inline.completion.impl.id.CompletionId
import com.intellij.ml.inline.completion.impl.id.CompletionIdFactory
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfiguration

abstract class MLCompletionRequest<T: MLCompletionLanguageKit>(
    val languageKit: T,
    val parameters: MLCompletionParameters,
    val language: Language
) {
    /**
     * Built lazily, so the kit's configurator runs only if this is read, and at most once per
     * request.
     */
    val pipelineConfiguration: MLCompletionPipelineConfiguration by lazy {
        languageKit.pipelineConfigurator.configure(parameters)
    }

    /**
     * Declaration order matters: the session logger below is created from this id, so the id must
     * be set first.
     */
    val completionId: CompletionId = CompletionIdFactory.next
    val sessionLogger: MLCompletionSessionLogger = MLCompletionDiagnosticsService.instance.logger().toSessionLogger(completionId)
}
