/*
 * Draws one Text in the given colour, font family, size and weight; a null family or weight leaves
 * Text to its defaults.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

@Composable
fun CTStandardText(
    text: String,
    textColor: Color,
    textFontFamily: FontFamily?,
    textFontSize: TextUnit,
    textFontWeight: FontWeight?
) {
    Text(text = text, color = textColor, fontFamily = textFontFamily, fontSize = textFontSize, fontWeight = textFontWeight)
}
