// Stand-in for the Rider protocol's solution and its C++ full-line model: the semantic check and auto-import calls with their data.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rider.model.RdDocumentId

class Solution {
  internal val fullLineModel: CppFullLineModel = CppFullLineModel()
}

val Solution.cppFullLineModel: CppFullLineModel get() = fullLineModel

class CppFullLineModel {
  val checkSemantic: RdCall<CheckSemanticArgs, CheckSemanticResult> = RdCall()
  val applyAutoImports: RdCall<AutoImportArgs, Unit> = RdCall()
}

data class CppContext(val lineNumber: Int, val lineText: String)

data class CheckSemanticArgs(
  val documentId: RdDocumentId,
  val suggestion: String,
  val offset: Int,
  val context: CppContext,
  val prevSuggestions: List<String>?,
)

enum class SemanticErrorSeverity { CRITICAL, ACCEPTABLE }

data class RdTextRange(val startRange: Int, val endRange: Int)

data class SemanticError(val range: RdTextRange, val severity: SemanticErrorSeverity, val debugName: String)

data class CheckSemanticResult(val errors: List<SemanticError>, val suggestionRange: RdTextRange)

data class AutoImportArgs(val documentId: RdDocumentId, val startOffset: Int, val endOffset: Int)
