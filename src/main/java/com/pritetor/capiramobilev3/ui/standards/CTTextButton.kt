/*
 * Defines a themed Material text button composable plus a preview of it. Every visual setting
 * defaults to a value from V3Theme.TextButton, so callers only have to pass onClick. The label is
 * drawn by CTStandardText with the chosen font settings.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The preview passes only onClick, so it shows the default "Button Text" label with every theme
 * default and the 150 dp minimum width.
 */
@ExperimentalMaterialApi
@Preview
@Composable
private fun CTTextButtonPreview() {
    // The preview is wrapped in V3BaseTheme so it renders inside the app's base theme.
    V3BaseTheme {
        Column() {
            CTTextButton(onClick = {})
        }
    }
}

/**
 * Elevation is chosen by a single flag: when useElevatedButton is true the button rests at 2 dp,
 * rises to 8 dp when pressed and 4 dp when hovered or focused. When it is false every state is 0
 * dp, and a disabled button is always 0 dp. The border is always drawn, using strokeSize and
 * strokeColor.
 */
@ExperimentalMaterialApi
@Composable
fun CTTextButton(

    //COMPOSABLE CUSTOMIZATION BELOW
    modifier: Modifier = Modifier.padding(8.dp),

    text: String = "Button Text",

    enabled: Boolean = true,

    useElevatedButton: Boolean = true,  //If true the default card elevation values will be applied

    //BUTTON COLOR
    backgroundColor: Color = V3Theme.TextButton.backgroundColor,

    //BUTTON STYLE
    cornerRadius : Dp = V3Theme.TextButton.cornerRadius,
    strokeColor: Color = V3Theme.TextButton.strokeColor,
    strokeSize: Dp = V3Theme.TextButton.strokeSize,

    //FONT ATTRIBUTES
    textColor: Color = V3Theme.TextButton.fontColor,
    textFontFamily: FontFamily? = V3Theme.TextButton.fontFamily,  //null = default

    textFontSize: TextUnit = V3Theme.TextButton.fontSize,
    textFontWeight: FontWeight? = V3Theme.TextButton.fontWeight, // null results in android automatically choosing a default weight

    buttonMinWidth: Dp = 150.dp,

    //CALLBACK BELOW
    onClick: () -> Unit,
) {

    //Set touch target enforcement to false for the below button
    //(Otherwise child buttons very close to eachother don't work)
    CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
        // defaultMinSize is appended to the caller's modifier and only applies where the incoming
        // minimum constraint is zero. The width floor is buttonMinWidth, and the 1 dp height floor
        // leaves the height to the content and padding.
        Button(
            modifier = modifier.defaultMinSize(minWidth = buttonMinWidth, minHeight = 1.dp),
            onClick = onClick,
            enabled = enabled,
            elevation =  ButtonDefaults.elevation(
                defaultElevation = if (useElevatedButton) 2.dp else 0.dp,
                pressedElevation = if (useElevatedButton) 8.dp else 0.dp,
                disabledElevation = 0.dp,
                hoveredElevation = if (useElevatedButton) 4.dp else 0.dp,
                focusedElevation = if (useElevatedButton) 4.dp else 0.dp
            ),
            shape = RoundedCornerShape(cornerRadius),
            border = BorderStroke(strokeSize, strokeColor),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = backgroundColor
            )
        )
        {
            //This is the button text.
            CTStandardText(
                text = text,
                textColor = textColor,
                textFontFamily = textFontFamily,
                textFontSize = textFontSize,
                textFontWeight = textFontWeight,
            )
        }
    }
}
