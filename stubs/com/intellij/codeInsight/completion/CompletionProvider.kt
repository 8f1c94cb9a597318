// Stand-in for the platform's code completion API: the result set that collects the offered items, providers, prioritised
// items and insert handlers (the parameters of a completion are in CompletionParameters.java).
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.ProcessingContext

/** The items offered, in the order they were added. */
open class CompletionResultSet {
  private val added = mutableListOf<LookupElement>()

  val elements: List<LookupElement> get() = added

  /** The contributor this set was handed to by [CompletionService] (none for a set made by hand). */
  var contributor: CompletionContributor? = null

  /** Whether the contributor said that no later contributor is to run. */
  var isStopped: Boolean = false
    private set

  open fun addElement(element: LookupElement) {
    added += element
  }

  /** Offers an item another contributor made, as it is. */
  fun passResult(result: CompletionResult) = addElement(result.lookupElement)

  /** No contributor after this one runs. */
  fun stopHere() {
    isStopped = true
  }

  /** Runs the contributors after this set's one and hands each item they offer to [consumer] instead of the lookup. */
  fun runRemainingContributors(parameters: CompletionParameters, consumer: java.util.function.Consumer<CompletionResult>) {
    CompletionService.getVariantsFromContributors(parameters, contributor, consumer)
  }

  /** A set that ranks its items by [sorter]; the items stay in the order they come, as no lookup sorts them here. */
  fun withRelevanceSorter(sorter: CompletionSorter): CompletionResultSet = this

  /** The typed text that the items offered must start with. */
  open val prefix: String get() = ""

  /** A result set of the items that start with [prefix] (in any case), adding them to this one. */
  fun withPrefixMatcher(prefix: String): CompletionResultSet {
    val target = this
    return object : CompletionResultSet() {
      override val prefix: String get() = prefix
      override fun addElement(element: LookupElement) {
        // Matches only by plain prefix here; the platform's matcher also matches camel humps.
        if (element.lookupString.startsWith(prefix, ignoreCase = true)) target.addElement(element)
      }
    }
  }
}


/** An item ranked by [priority] (higher first), then [grouping] and [explicitProximity]; a new rank replaces an old one. */
class PrioritizedLookupElement<T : LookupElement> private constructor(val delegate: T, val priority: Double, val grouping: Int = 0,
                                                                      val explicitProximity: Int = 0) : LookupElement() {
  override val lookupString: String get() = delegate.lookupString

  override fun renderElement(presentation: com.intellij.codeInsight.lookup.LookupElementPresentation) = delegate.renderElement(presentation)

  companion object {
    private fun rank(element: LookupElement, priority: Double? = null, grouping: Int? = null, proximity: Int? = null): LookupElement {
      val old = element as? PrioritizedLookupElement<*>
      return PrioritizedLookupElement(old?.delegate ?: element, priority ?: old?.priority ?: 0.0, grouping ?: old?.grouping ?: 0,
                                      proximity ?: old?.explicitProximity ?: 0)
    }

    @JvmStatic
    fun withPriority(element: LookupElement, priority: Double): LookupElement = rank(element, priority = priority)

    @JvmStatic
    fun withGrouping(element: LookupElement, grouping: Int): LookupElement = rank(element, grouping = grouping)

    @JvmStatic
    fun withExplicitProximity(element: LookupElement, explicitProximity: Int): LookupElement = rank(element, proximity = explicitProximity)
  }
}

/** Where an accepted item was inserted: [startOffset] to [tailOffset] of the editor's document. */
class InsertionContext(val editor: Editor, val startOffset: Int, var tailOffset: Int) {
  val document: Document get() = editor.document
  val project: com.intellij.openapi.project.Project get() = editor.project!!
  val file: com.intellij.psi.PsiFile get() = com.intellij.psi.PsiDocumentManager.getInstance(project).getPsiFile(document)!!
}

fun interface InsertHandler<T : LookupElement> {
  fun handleInsert(context: InsertionContext, item: T)
}

enum class CompletionType { BASIC, SMART, CLASS_NAME }

/** What a completion starts from: the file, the caret's offset and the project. */
class CompletionInitializationContext(val file: PsiFile, val startOffset: Int) {
  val project: com.intellij.openapi.project.Project get() = file.project
}

/**
 * A contributor of completion items (registered under com.intellij.completion.contributor): the providers it registers
 * for a place are asked when the place's pattern accepts the element at the caret.
 */
abstract class CompletionContributor {
  private val providers = mutableListOf<Triple<CompletionType, com.intellij.patterns.ElementPattern<out PsiElement>, CompletionProvider<CompletionParameters>>>()

  fun extend(type: CompletionType?, place: com.intellij.patterns.ElementPattern<out PsiElement>, provider: CompletionProvider<CompletionParameters>) {
    providers += Triple(type ?: CompletionType.BASIC, place, provider)
  }

  open fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    // The completion type is ignored here, and providers keep running after one stops; the
    // platform does neither.
    for ((_, place, provider) in providers) {
      val context = com.intellij.util.ProcessingContext()
      if (place.accepts(parameters.position, context)) provider.addCompletionVariants(parameters, context, result)
    }
  }

  /** Called before the file is copied for completion. */
  open fun beforeCompletion(context: CompletionInitializationContext) {}
}

/** An item as a contributor offered it. */
class CompletionResult(val lookupElement: LookupElement) {
  fun withLookupElement(element: LookupElement): CompletionResult = CompletionResult(element)
}

/** How the items of a lookup are ranked. */
open class CompletionSorter

/** A running completion. */
interface CompletionProcess

/**
 * Runs completion: the contributors registered under com.intellij.completion.contributor for the language of the file
 * (or one it is a dialect of) or for any language, those ordered first, then in the descriptors' order.
 */
object CompletionService {
  /** Runs the contributors after [from] (all when null), handing each offered item to [consumer], until one stops. */
  @JvmStatic
  fun getVariantsFromContributors(parameters: CompletionParameters, from: CompletionContributor?,
                                  consumer: java.util.function.Consumer<CompletionResult>) {
    val languages = generateSequence(parameters.originalFile.language) { it.baseLanguage }.map { it.id }.toSet()
    val point = "com.intellij.completion.contributor"
    // Only order="first" is honoured here; the platform also follows last, before and after.
    val contributors = com.intellij.idea.PluginRegistry.entries(point).zip(com.intellij.idea.PluginRegistry.extensions<CompletionContributor>(point))
      .filter { (entry, _) -> entry.attributes["language"].let { it == "any" || it in languages } }
      .sortedBy { (entry, _) -> if (entry.attributes["order"] == "first") 0 else 1 }
      .map { it.second }
    for (contributor in contributors.drop(contributors.indexOf(from) + 1)) {
      val set = object : CompletionResultSet() {
        override fun addElement(element: LookupElement) = consumer.accept(CompletionResult(element))
      }
      set.contributor = contributor
      contributor.fillCompletionVariants(parameters, set)
      if (set.isStopped) return
    }
  }
}
