/*
 * Merges items from the other completion contributors with completion entries from a TypeScript
 * language service. The service request starts before the other contributors run, and it runs
 * asynchronously. While they run, some items are passed on at once, and the rest are buffered by
 * lookup string until the service answer arrives or a 700 ms budget runs out. Once the answer is
 * known, buffered and later items are matched against service entry names. Matched items get a
 * raised priority, and unmatched ones are kept only under MERGE. Service entries that nothing
 * matched are handed back to the service to render. A state Ref, two name-keyed maps, a name set
 * and a deferred list are shared between the contributor callback and the final steps.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProgressIndicator
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.completion.JSCompletionContributor
import com.intellij.lang.javascript.completion.JSCompletionKeyword
import com.intellij.lang.javascript.completion.JSCompletionUtil
import com.intellij.lang.javascript.completion.JSLookupPriority
import com.intellij.lang.javascript.completion.JSLookupUtilImpl
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.util.JSUtils
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptService.CompletionEntry
import com.intellij.lang.typescript.compiler.TypeScriptService.CompletionMergeStrategy
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import com.intellij.util.SmartList
import java.util.concurrent.Future

/**
 * Open so that subclasses can override serviceItemsLimit.
 */
open class TypeScriptServiceCompletionContributor : CompletionContributor() {

  /**
   * Read from the registry on every access. getStateByDetails treats a service answer of this many
   * entries or more as unusable. With a limit of 100, for example, 100 entries give
   * COMPLETED_EMPTY.
   */
  protected open val serviceItemsLimit
    get() = Registry.get("typescript.service.completion.serviceItemsLimit").asInteger()

  override fun fillCompletionVariants(parameters: CompletionParameters, resultSet: CompletionResultSet) {
    // Extended completion is left to the other contributors.
    if (parameters.isExtendedCompletion) return

    // JSDoc tag names get no service completion.
    if (unsupportedLocation(parameters.position)) return


    //could be an injection
    val file = parameters.originalFile
    val project = file.project
    val context = parameters.position

    // indexing
    if (DumbService.isDumb(project)) {
      return
    }

    //get reasonable service
    if (!TypeScriptLanguageServiceUtil.isServiceCompletionEnabled()) {
      return
    }
    // Returns when no service handles this file.
    val (virtualFile, service) = TypeScriptService.getForElement(file) ?: return
    val document = FileDocumentManager.getInstance().getDocument(virtualFile) ?: return
    // The service works on the host file, so an offset inside an injected fragment is mapped to
    // the host's offset.
    val hostOffset = InjectedLanguageManager.getInstance(project).injectedToHost(file, parameters.offset)

    // some optimizations
    if (!virtualFile.isInLocalFileSystem || !TypeScriptLanguageServiceUtil.useServiceCompletion(project)) return

    //clarify behavior
    val completionMergeStrategy = service.getCompletionMergeStrategy(parameters, file, context)
    // With NON, the method returns before runRemainingContributors and stopHere, so this
    // contributor leaves the results alone.
    if (completionMergeStrategy == TypeScriptService.CompletionMergeStrategy.NON) return

    // When this is true (the reference is unqualified and the registry flag is on), every
    // contributor item is passed at once instead of being buffered.
    val isRapidContributorCompletionResultPlace = isRapidContributorCompletionResultPlace(context)


    if (Registry.`is`("typescript.service.completion.fasterPaint")) {
      (parameters.process as? CompletionProgressIndicator)?.showLookupAsSoonAsPossible()
    }
    // The future is requested before the other contributors run, so the service can work while
    // they do.
    val serviceFuture = getServiceFuture(service, virtualFile, document, hostOffset, parameters) ?: return

    // Buffered contributor items keyed by lookup string in arrival order, held until the service
    // state is known.
    val remainingCollectedItems = LinkedHashMap<String, MutableList<CompletionResult>>()
    // Service entries keyed by name. Each match removes its entry, so what is left at the end is
    // rendered by the service itself.
    val namesWithServiceCompletionEntries = LinkedHashMap<String, CompletionEntry>()

    // A Ref lets the callback lambda update the state, which is read again after all contributors
    // finish.
    val stateRef = Ref.create(ServiceResultsState.NOT_COMPLETED)
    // Names already passed directly. Their service entries are dropped so the same name is not
    // shown twice.
    val explicitItems: MutableSet<String> = HashSet()
    // Items whose lookup strings are not identifiers, emitted after the service entries.
    val deferredItems = SmartList<CompletionResult>()

    // Start of the 700 ms waiting budget that timeToWait measures.
    val startProcessTime = System.currentTimeMillis()
    resultSet.runRemainingContributors(parameters) { completionResult: CompletionResult ->
      val element = completionResult.lookupElement
      val lookupString = element.lookupString as String

      val priority = JSCompletionUtil.getLookupElementPriority(element)

      val isDeferred = !JSUtils.isIdentifierNameOrPrivateIdentifier(lookupString)
      val isHighPriority = priority >= JSLookupPriority.SMART_PRIORITY.priorityValue

      // Items at a rapid place, smart-priority items and non-identifier items skip buffering and
      // merging.
      if (isRapidContributorCompletionResultPlace || isHighPriority || isDeferred) {
        // Deferred items are held to the end, except at a rapid place, where they pass at once.
        if (isDeferred && !isRapidContributorCompletionResultPlace) {
          deferredItems.add(completionResult)
        }
        else {
          resultSet.passResult(completionResult)
        }
        explicitItems.add(lookupString)
        namesWithServiceCompletionEntries.remove(lookupString)
        return@runRemainingContributors
      }

      val state = stateRef.get()
      if (state == ServiceResultsState.NOT_COMPLETED) {
        addElementToRemainingMap(remainingCollectedItems, completionResult)

        // Checked on each buffered item. Once the future is done or the budget is spent, it is
        // read with a zero timeout, so the callback does not block here.
        if (serviceFuture.isDone || timeToWait(startProcessTime) < 0) {
          val details = awaitServiceFuture(serviceFuture, 0)
          val newState = getStateByDetails(details)
          stateRef.set(newState)
          if (newState == ServiceResultsState.COMPLETED && details != null) {
            // associateBy keeps the last entry for a name that occurs more than once.
            namesWithServiceCompletionEntries.putAll(details.associateBy { completionEntry2Name(it) })
            explicitItems.forEach { namesWithServiceCompletionEntries.remove(it) }
            //process remaining lookup elements
            remainingCollectedItems.values.flatten().forEach { result ->
              processRemainingItem(resultSet, result, namesWithServiceCompletionEntries, completionMergeStrategy)
            }
          }
          else {
            //process all remaining lookup elements
            remainingCollectedItems.values.flatten().forEach { result ->
              resultSet.passResult(result)
            }
          }
          // Clearing stops the final processing from passing these items a second time.
          remainingCollectedItems.clear()
        }
      }
      else if (state == ServiceResultsState.COMPLETED_EMPTY) {
        // The service answer was null, empty or over the limit, so each item passes unchanged.
        resultSet.passResult(completionResult)
      }
      else {
        //service results are already known, merge the item right away
        processRemainingItem(resultSet, completionResult, namesWithServiceCompletionEntries, completionMergeStrategy)
      }
    }

    // If all contributors finished before the service did, block for what remains of the budget.
    // For example, after 250 ms the wait is up to 450 ms.
    var state = stateRef.get()
    if (state == ServiceResultsState.NOT_COMPLETED) {
      val toWait = timeToWait(startProcessTime)
      val details = awaitServiceFuture(serviceFuture, toWait)
      state = getStateByDetails(details)
      if (state == ServiceResultsState.COMPLETED && details != null) {
        namesWithServiceCompletionEntries.putAll(details.associateBy { completionEntry2Name(it) })
      }
    }

    // With no usable service answer, buffered items and then deferred items pass unchanged.
    // stopHere keeps later contributors from adding more.
    if (state == ServiceResultsState.COMPLETED_EMPTY) {
      remainingCollectedItems.values.flatten().forEach{ result ->
        resultSet.passResult(result)
      }
      deferredItems.forEach{ result ->
        resultSet.passResult(result)
      }
      resultSet.stopHere()
      return
    }
    // Also covers entries gathered after the callback, since the callback's own removal only ran
    // for entries known then.
    explicitItems.forEach { namesWithServiceCompletionEntries.remove(it) }
    processAllServiceCompletionEntries(parameters, document, hostOffset, resultSet,
                                       remainingCollectedItems, namesWithServiceCompletionEntries,
                                       service, completionMergeStrategy)

    // Deferred items come last, after the service entries have been rendered.
    deferredItems.forEach{ result ->
      resultSet.passResult(result)
    }
    resultSet.stopHere()
  }

  private fun isRapidContributorCompletionResultPlace(context: PsiElement): Boolean {
    val parent = context.parent
    // True for an unqualified reference such as foo but not a.foo, and only while the registry
    // flag is on.
    return (parent !is JSReferenceExpression || !parent.hasQualifier()) &&
           (Registry.`is`("typescript.service.completion.rapidOwnResultsWherePossible"))
  }

  private fun unsupportedLocation(location: PsiElement): Boolean {
    return location.elementType == JSDocTokenTypes.DOC_TAG_NAME
  }

  private fun getServiceFuture(
    service: TypeScriptService,
    virtualFile: VirtualFile,
    document: Document,
    hostOffset: Int,
    parameters: CompletionParameters,
  ): Future<List<CompletionEntry>>? {
    // getCompletionItems must be called inside a read action.
    ApplicationManager.getApplication().assertReadAccessAllowed()
    val start = System.currentTimeMillis()
    val future = service.getCompletionItems(virtualFile, document, hostOffset, parameters)
    val time = System.currentTimeMillis() - start
    // getCompletionItems should return a future quickly. A call taking over 150 ms is logged as a
    // warning.
    if (time > 150L) {
      logExceededThreshold(150L, time, service)
    }
    return future
  }

  private fun logExceededThreshold(threshold: Long, time: Long, service: TypeScriptService) {
    val instance = Logger.getInstance(
      TypeScriptServiceCompletionContributor::class.java)
    instance.warn("Exceeded the " + threshold + "ms threshold for getCompletionItems. Is your Future asynchronous?" +
                  " time: " + time + "ms, service: " + service.javaClass.simpleName)
  }

  fun awaitServiceFuture(serviceFuture: Future<List<CompletionEntry>>,
                         toWait: Long): List<CompletionEntry>? {
    // Returns whatever awaitFuture gives. getStateByDetails maps a null result to COMPLETED_EMPTY.
    return JSLanguageServiceUtil.awaitFuture<List<CompletionEntry>>(serviceFuture, toWait, 5, null)
  }

  private fun processAllServiceCompletionEntries(parameters: CompletionParameters,
                                                 document: Document,
                                                 offset: Int,
                                                 resultSet: CompletionResultSet,
                                                 remainingCollectedItems: Map<String, List<CompletionResult>>,
                                                 namesWithCompletionEntries: MutableMap<String, CompletionEntry>,
                                                 tsService: TypeScriptService,
                                                 completionMergeStrategy: CompletionMergeStrategy) {
    // Each buffered item is matched by name, and every match removes its service entry from the
    // map.
    remainingCollectedItems
      .values
      .flatten()
      .forEach { current -> processRemainingItem(resultSet, current, namesWithCompletionEntries, completionMergeStrategy) }

    // The values are copied into a list. They are the service entries that no contributor item
    // matched.
    val entriesWithoutDetails = ArrayList(namesWithCompletionEntries.values)
    if (entriesWithoutDetails.isNotEmpty()) {
      // The service entries are added through a result set sorted with the JS contributor's own
      // relevance sorter.
      val set = resultSet.withRelevanceSorter(JSCompletionContributor.createOwnSorter(parameters))

      tsService.processCompletionEntries(document, offset, set, entriesWithoutDetails)
    }
  }

  // total time budget for waiting on the service, in milliseconds
  fun timeToWait(startProcess: Long): Long {
    val diffAwaited = System.currentTimeMillis() - startProcess
    // For example, started 300 ms ago gives 400. Anything past 700 ms gives a negative value,
    // which the callback treats as the budget being spent.
    return 700L - diffAwaited
  }

  fun addElementToRemainingMap(
    remainingCollectedItems: MutableMap<String, MutableList<CompletionResult>>,
    newCompletionResult: CompletionResult) {
    val lookupString = newCompletionResult.lookupElement.lookupString
    // Results are grouped under their lookup string, and a group's list is created on first use.
    val listByLookupString = remainingCollectedItems.computeIfAbsent(lookupString) { ArrayList() }

    val oldCompletionResultIndex = listByLookupString
      .indexOfFirst {
        // The earlier result must not be already decorated, must not be this same element, and
        // must not be a JS keyword lookup string.
        it.lookupElement !is TypeScriptServiceOverloadLookupElementDecorator &&
        it.lookupElement != newCompletionResult.lookupElement &&
        !JSCompletionKeyword.ALL_LOOKUP_STRINGS.contains(it.lookupElement.lookupString)
      }

    // A second distinct item named foo wraps the first stored item with overloadDecorator. The new
    // item itself is not stored.
    if (oldCompletionResultIndex != -1) {
      val oldCompletionResult = listByLookupString[oldCompletionResultIndex]
      val lookupElement = oldCompletionResult.lookupElement

      val result = oldCompletionResult.withLookupElement(overloadDecorator(lookupElement))
      listByLookupString[oldCompletionResultIndex] = result
    }
    else {
      // No suitable earlier item, so the new one is kept alongside any others with the same name.
      listByLookupString.add(newCompletionResult)
    }
  }

  /**
   * NOT_COMPLETED until the future is read. COMPLETED means the answer can be merged, and
   * COMPLETED_EMPTY means items pass without merging.
   */
  enum class ServiceResultsState {
    NOT_COMPLETED, COMPLETED, COMPLETED_EMPTY
  }

  fun <T> getStateByDetails(details: List<T>?): ServiceResultsState {
    // With a limit of 100: null or 0 entries give COMPLETED_EMPTY, 40 give COMPLETED, and 100 give
    // COMPLETED_EMPTY.
    return if (details != null && !details.isEmpty() && details.size < serviceItemsLimit) ServiceResultsState.COMPLETED
    else ServiceResultsState.COMPLETED_EMPTY
  }

  fun <T> processRemainingItem(resultSet: CompletionResultSet,
                               result: CompletionResult,
                               namesWithCompletionEntries: MutableMap<String, T>,
                               completionMergeStrategy: CompletionMergeStrategy) {
    val element = result.lookupElement
    // With no service names left, MERGE keeps the item, and any other strategy drops it.
    if (namesWithCompletionEntries.isEmpty()) {
      if (completionMergeStrategy == TypeScriptService.CompletionMergeStrategy.MERGE) {
        resultSet.passResult(result)
      }
      return
    }
    // Removing the entry means each service entry matches at most one item. A second item with the
    // same name falls through to the MERGE check.
    val item = namesWithCompletionEntries.remove(element.lookupString)
    if (item != null) {
      val newElement = overridePriority(element)

      markAsServiceCompletion(newElement)
      // The result is only rewrapped when overridePriority returned a different element.
      if (newElement !== element) {
        resultSet.passResult(result.withLookupElement(newElement))
      }
      else {
        resultSet.passResult(result)
      }
    }
    else if (completionMergeStrategy == TypeScriptService.CompletionMergeStrategy.MERGE) {
      resultSet.passResult(result)
    }
  }

  private fun overridePriority(baseElement: LookupElement): LookupElement {
    // Partial is turned off first. Then priority is raised to at least
    // RELEVANT_NO_SMARTNESS_PRIORITY, and a higher priority is kept as it is.
    var element = JSLookupUtilImpl.withPartial(baseElement, false)
    val priority = JSCompletionUtil.getLookupElementPriority(element)
    if (priority >= JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY.priorityValue) return element
    element = JSCompletionUtil.withJSLookupPriority(element, JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY)
    return element
  }
}
