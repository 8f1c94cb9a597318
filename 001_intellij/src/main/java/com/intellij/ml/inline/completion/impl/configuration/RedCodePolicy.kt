/*
 * Decides which red-code completions to hide: ALLOW_EVERYTHING hides none, while
 * ALLOW_CORRECT_AND_ACCEPTABLE hides critical and unknown ones and keeps acceptable ones.
 */
package com.intellij.ml.inline.completion.impl.configuration

enum class RedCodePolicy {
    ALLOW_EVERYTHING,
    ALLOW_CORRECT_AND_ACCEPTABLE
    ;

    fun shouldHideCritical(): Boolean = when (this) {
        ALLOW_EVERYTHING -> false
        ALLOW_CORRECT_AND_ACCEPTABLE -> true
    }

    fun shouldHideAcceptable(): Boolean = when (this) {
        ALLOW_EVERYTHING -> false
        ALLOW_CORRECT_AND_ACCEPTABLE -> false
    }

    fun shouldHideUnknown(): Boolean = when (this) {
        ALLOW_EVERYTHING -> false
        ALLOW_CORRECT_AND_ACCEPTABLE -> true
    }

}
