/*
 * Defines the app's colour constants, a MaterialTheme built on them with V3Blue as both primary
 * and secondary and V3Red as error, and the default look of the standard text button.
 */
package com.pritetor.capiramobilev3.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val V3Red = Color(0xFFC62828)
val V3Blue = Color(0xFF1565C0)
val V3LightGray = Color(0xFFEEEEEE)

@Composable
fun V3BaseTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColors(primary = V3Blue, secondary = V3Blue, error = V3Red), content = content)
}

/** The standard controls' default looks. */
object V3Theme {
    object TextButton {
        val backgroundColor = V3Blue
        val cornerRadius = 20.dp
        val strokeColor = V3Blue
        val strokeSize = 1.dp
        val fontColor = Color.White
        /**
         * Null leaves the text in the theme's default font family.
         */
        val fontFamily: FontFamily? = null
        val fontSize = 16.sp
        val fontWeight: FontWeight? = FontWeight.Medium
    }
}
