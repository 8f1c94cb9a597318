/*
 * Declares the extension point for registering completion settings pages, whose beans are typed to
 * MLCompletionConfigurableBase.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.ConfigurableEP

class MLCompletionConfigurableEP : ConfigurableEP<MLCompletionConfigurableBase>() {

    companion object {
        val EP_NAME: ExtensionPointName<MLCompletionConfigurableEP> =
            ExtensionPointName<MLCompletionConfigurableEP>("com.intellij.ml.inline.completion.completionConfigurable")
    }
}
