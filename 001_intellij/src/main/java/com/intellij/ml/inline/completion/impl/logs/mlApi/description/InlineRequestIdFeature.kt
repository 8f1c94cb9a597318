/*
 * Describes the inline request-id tier for ML logging as a single nullable long feature,
 * request_id. The init block builds the declared feature set once, by reflecting over the
 * properties of FEATURES and running three extractors on each. describe then pairs REQUEST_ID with
 * the value the environment holds for TierInlineRequestId.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.ml.inline.completion.impl.logs.mlApi.TierInlineRequestId
import com.intellij.platform.ml.DescriptionPolicy
import com.intellij.platform.ml.TierDescriptor
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter
import com.intellij.platform.ml.impl.FeatureDeclarationsExtractor
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

class InlineRequestIdFeature : TierDescriptor.Default(TierInlineRequestId) {
  override val descriptionPolicy = DescriptionPolicy(false, true)

  override val descriptionDeclaration: Set<FeatureDeclaration<*>>

  /**
   * The filter is not consulted: the one feature is always returned, with its value read from the
   * environment under the TierInlineRequestId key.
   */
  override suspend fun describe(environment: Environment, usefulFeaturesFilter: FeatureFilter): Set<Feature> {
    return setOf(
      FEATURES.REQUEST_ID with environment[TierInlineRequestId]
    )
  }

  private object FEATURES {
    val REQUEST_ID = FeatureDeclaration.long("request_id").nullable()
  }

  init {
    // Collects the feature declarations held by the properties of FEATURES via reflection
    val extractors = listOf(FeatureDeclarationsExtractor.ofProperty, FeatureDeclarationsExtractor.ofIterable, FeatureDeclarationsExtractor.ofMapValues)
    descriptionDeclaration = FEATURES::class.declaredMemberProperties.flatMap { property ->
      property.isAccessible = true
      val propertyValue = property.call(FEATURES)
      val returnTypeClassifier = property.returnType.classifier
      // Properties whose type has no class classifier, such as a type parameter, contribute
      // nothing.
      if (returnTypeClassifier !is KClass<*>) emptyList()
      else {
        val extractedDeclarationsByExtractor: Map<FeatureDeclarationsExtractor, List<FeatureDeclaration<*>>?> = extractors.associateWith {
          it.extract(classifier = returnTypeClassifier, propertyValue)
        }
        // Each property must be claimed by exactly one extractor. If none claims it, it yields no
        // declarations; if one does, its list is used; if two or more do, construction fails with
        // IllegalArgumentException.
        val workedExtractors = extractedDeclarationsByExtractor.entries.filter { it.value != null }
        if (workedExtractors.isEmpty()) emptyList()
        else if (workedExtractors.size == 1) requireNotNull(workedExtractors.first().value)
        else throw IllegalArgumentException("Ambiguous extraction of $property: $workedExtractors")
      }
    }.toSet()
  }
}
