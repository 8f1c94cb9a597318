// Stand-in for the platform's CatBoost model provider. CatBoost itself is not here: the model is read
// from `<resourceDirectory>/model.txt` on the class path as a logistic regression, one `name=weight`
// line per feature plus `bias=<value>` (missing features count 0); `version=` gives its version.
package com.intellij.internal.ml.catboost

import com.intellij.internal.ml.DecisionFunction
import com.intellij.internal.ml.InconsistentMetadataException
import com.intellij.lang.Language
import kotlin.math.exp

abstract class CatBoostJarCompletionModelProvider(
  val displayName: String,
  private val resourceDirectory: String,
  private val modelDirectory: String
) {
  open fun isLanguageSupported(language: Language): Boolean = true

  val model: DecisionFunction by lazy {
    val path = "$resourceDirectory/model.txt"
    val lines = javaClass.classLoader.getResourceAsStream(path)?.bufferedReader()?.use { it.readLines() }
                ?: throw InconsistentMetadataException("Model not found: $path")
    val values = lines.filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
    val weights = values.filterKeys { it != "bias" && it != "version" }.mapValues { it.value.toDouble() }
    val bias = values["bias"]?.toDouble() ?: 0.0
    object : DecisionFunction {
      override val featuresOrder: List<String> = weights.keys.toList()
      override fun predict(features: DoubleArray): Double =
        1 / (1 + exp(-(bias + featuresOrder.indices.sumOf { i -> weights.getValue(featuresOrder[i]) * features[i].takeUnless(Double::isNaN).let { it ?: 0.0 } })))
      override fun version(): String? = values["version"]
    }
  }
}
