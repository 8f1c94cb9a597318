/*
 * Base for completion settings pages: subclasses build content in createSwitchableContent, which
 * the final createContent calls, discarding the returned ComponentPredicate.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.UiDslUnnamedConfigurable
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.layout.ComponentPredicate

abstract class MLCompletionConfigurableBase : UiDslUnnamedConfigurable.Simple(), SearchableConfigurable {
    abstract fun Panel.createSwitchableContent() : ComponentPredicate

    final override fun Panel.createContent() {
        createSwitchableContent()
    }
}
