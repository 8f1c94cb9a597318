/*
 * Picks the dark or light onboarding gradient SVG from the theme flag and looks it up on the
 * classpath, returning null if it is absent.
 */
package com.intellij.phpstorm.customization

import com.intellij.openapi.wm.impl.OnboardingBackgroundImageProviderBase
import org.jetbrains.annotations.ApiStatus
import java.net.URL

@ApiStatus.Internal
class PhpStormOnboardingBackgroundImageProvider : OnboardingBackgroundImageProviderBase() {
  override fun getImageUrl(isDark: Boolean): URL? {
    // The leading slash makes each path absolute, so the lookup doesn't depend on this class's
    // package.
    return javaClass.getResource(if (isDark) "/images/onboardingGradientBackground-dark.svg"
                                 else "/images/onboardingGradientBackground-light.svg")
  }
}
