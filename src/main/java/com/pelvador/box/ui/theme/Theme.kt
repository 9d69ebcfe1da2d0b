/*
 * Picks a dark or light Material 3 colour scheme from the caller's flag. Only primary, background
 * and surface are set; every other role uses the library defaults.
 */
package com.pelvador.box.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colours not named here come from darkColorScheme's defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF4F8BFF),
    background = Color(0xFF0B1020),
    surface = Color(0xFF1A2035)
)

/**
 * Colours not named here come from lightColorScheme's defaults.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF1E5BD8),
    background = Color(0xFFF2F4FA),
    surface = Color(0xFFFFFFFF)
)

/**
 * The caller decides darkTheme; nothing here reads the system setting.
 */
@Composable
fun MyApplicationTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // Passes the chosen scheme to MaterialTheme so content reads it through
    // MaterialTheme.colorScheme.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
