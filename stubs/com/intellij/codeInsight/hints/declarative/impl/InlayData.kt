// Stand-in for the platform's collected declarative inlay: where it goes, how it is drawn, the text its pieces show and
// the provider and source it came from.
package com.intellij.codeInsight.hints.declarative.impl

import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.InlayPosition

data class InlayData(val position: InlayPosition, val hintFormat: HintFormat, val text: String, val providerId: String, val sourceId: String)
