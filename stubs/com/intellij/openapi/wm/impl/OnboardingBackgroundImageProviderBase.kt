// Stand-in for the platform's onboarding background image provider: a product gives the image for each theme.
package com.intellij.openapi.wm.impl

import java.net.URL

abstract class OnboardingBackgroundImageProviderBase {
  abstract fun getImageUrl(isDark: Boolean): URL?
}
