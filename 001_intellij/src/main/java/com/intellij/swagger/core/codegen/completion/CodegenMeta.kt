package com.intellij.swagger.core.codegen.completion

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * What a code generator offers, as bundled in `codegen.meta/<generator id>.json`: for each language, its additional
 * properties (name to description).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CodegenMeta(var languages: Map<String, Map<String, String>> = emptyMap())
