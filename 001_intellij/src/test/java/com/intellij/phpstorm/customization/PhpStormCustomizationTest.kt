/*
 * Checks that the onboarding background image provider gives a readable resource for both values
 * of its flag, each text containing a linearGradient element.
 */
package com.intellij.phpstorm.customization

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PhpStormCustomizationTest {
  @Test
  fun `the onboarding images ship with the product`() {
    val images = PhpStormOnboardingBackgroundImageProvider()
    assertTrue(images.getImageUrl(true)!!.readText().contains("linearGradient"))
    assertTrue(images.getImageUrl(false)!!.readText().contains("linearGradient"))
  }
}
