/*
 * Sends each diagnostic message from a completion session to one of ten panels shown as side tabs,
 * so that each stage (context, received proposals, mappings, groups, filters, analysis, filter
 * model and results) can be inspected on its own. The panels are created as fields, registered
 * with the tab container in init, and then filled through addMessage as messages arrive. Some
 * messages update two panels at once: the general information panel collects counts and model
 * responses next to the list for that stage.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.info

import com.intellij.ml.inline.completion.impl.diagnostic.AddCachedProposals
import com.intellij.ml.inline.completion.impl.diagnostic.Analyzed
import com.intellij.ml.inline.completion.impl.diagnostic.ContextMessage
import com.intellij.ml.inline.completion.impl.diagnostic.FilterModelMessage
import com.intellij.ml.inline.completion.impl.diagnostic.FilteredAnalyzed
import com.intellij.ml.inline.completion.impl.diagnostic.FilteredRaw
import com.intellij.ml.inline.completion.impl.diagnostic.Grouped
import com.intellij.ml.inline.completion.impl.diagnostic.Mapper
import com.intellij.ml.inline.completion.impl.diagnostic.Mappings
import com.intellij.ml.inline.completion.impl.diagnostic.PipelineStartsWith
import com.intellij.ml.inline.completion.impl.diagnostic.ProviderSelected
import com.intellij.ml.inline.completion.impl.diagnostic.ResultProposals
import com.intellij.ml.inline.completion.impl.diagnostic.SessionMessagePayload
import com.intellij.ml.inline.completion.impl.diagnostic.SilentCompletion
import com.intellij.ml.inline.completion.impl.diagnostic.SkipReason
import com.intellij.ml.inline.completion.impl.diagnostic.TriggerModelMessage
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.SideTabs

import javax.swing.JComponent

class CompletionsWindowTabs() {
  private val tabsPanel: SideTabs = SideTabs()

  /**
   * Callers embed this single Swing component, which holds every panel below; the panels
   * themselves stay private.
   */
  val component: JComponent = tabsPanel.component

  /**
   * Summary panel shared by many message types, receiving the provider name, proposal counts,
   * model responses, skip reasons and silent-completion notices.
   */
  private val generalInformation = MLCompletionInformationPanel("General information")
  private val composedContext = MLCompletionContextPanel("Composed context")
  private val receivedProposals = MLCompletionProposalsList("Received proposals")
  private val mappingStep = MLCompletionMappersPanel("Mappings")
  private val grouping = MLCompletionProposalsList("Groups")
  private val filteredRaw = MLCompletionProposalsList("Raw filters")
  private val analyzed = MLCompletionProposalsList("Analyzed proposals")
  private val filteredAnalyzed = MLCompletionProposalsList("Analyzed filters")
  private val filterModelProcessing = MLCompletionProposalsList("Filter model")
  private val resultProposals = MLCompletionProposalsList("Result proposals")

  /**
   * Panels are inserted in the same order as the stages they show, from general information down
   * to the final result proposals.
   */
  init {
    tabsPanel.insert(generalInformation)
    tabsPanel.insert(composedContext)
    tabsPanel.insert(receivedProposals)
    tabsPanel.insert(mappingStep)
    tabsPanel.insert(grouping)
    tabsPanel.insert(filteredRaw)
    tabsPanel.insert(analyzed)
    tabsPanel.insert(filteredAnalyzed)
    tabsPanel.insert(filterModelProcessing)
    tabsPanel.insert(resultProposals)
  }

  /**
   * Dispatches on the payload's runtime type; a payload type with no branch falls through this
   * when statement and is dropped without any error.
   */
  fun addMessage(message: SessionMessagePayload) {
    when (message) {
      is ProviderSelected -> generalInformation.addProviderName(message)

      is PipelineStartsWith -> {
        // The list and the start count come from the same proposals, so five incoming proposals
        // give five list entries and a start count of 5.
        receivedProposals.add(message.proposals)
        generalInformation.addStartProposalsCount(message.proposals.size)
      }

      is Mappings -> mappingStep.afterTransformations(message.before, message.after)

      is Mapper -> mappingStep.addMapper(message.mapperDiagnostics)

      is Grouped -> grouping.addGroups(message.groups)

      is FilteredRaw -> filteredRaw.addFiltered(message.items)

      is Analyzed -> analyzed.addAnalyzed(message.proposals)

      is FilteredAnalyzed -> filteredAnalyzed.addFiltered(message.items)

      is ResultProposals -> {
        // Set against the start count, for example 5 at the start and 2 here, this shows how much
        // the pipeline reduced the proposals.
        generalInformation.addFinishAddingProposal(message.proposals.size)
        resultProposals.add(message.proposals)
      }

      is AddCachedProposals -> generalInformation.addCachedProposalsCount(message)

      is TriggerModelMessage -> generalInformation.addTriggerModelResponse(message.response)

      is FilterModelMessage -> {
        // The summary panel gets only the response, while the filter model tab gets the whole
        // message.
        generalInformation.addFilterModelResponse(message.response)
        filterModelProcessing.addFilterModelResponse(message)
      }

      is SkipReason -> generalInformation.addSkipReason(message)

      is SilentCompletion -> generalInformation.addSilentCompletionMessage()

      is ContextMessage -> composedContext.addContext(message)
    }
  }
}
