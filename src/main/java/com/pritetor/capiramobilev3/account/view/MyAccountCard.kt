/*
 * Draws a library card and renders barcode images for it. MyAccountCard does not encode anything
 * itself: the caller renders the card number with barcodeImage first and passes in the
 * ImageBitmap, so the composable only picks colours, width and which lines to show. barcodeImage
 * matches a format name loosely, encodes the text with ZXing's MultiFormatWriter and copies the
 * resulting bit matrix pixel by pixel into an ARGB bitmap.
 */
package com.pritetor.capiramobilev3.account.view

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.pritetor.capiramobilev3.R

/** A library card: the patron's name, the barcode image of the card number, the number and its expiry. */
@Composable
fun MyAccountCard(
    patronName: String,
    patronLibraryCardAccountID: String,
    serialNumber: String,
    thumbNailCardBarcode: String,
    isDarkThemeEnabled: Boolean,
    isThemeFollowingSystem: Boolean,
    isFullScreen: Boolean,
    isDefaultLight: Boolean,
    digitalCardBarcode: ImageBitmap,
) {
    // isDefaultLight forces the light card whatever else is set. Otherwise the system theme is
    // read only when the theme follows the system, and the stored flag is used when it does not.
    // For example, isDefaultLight false, following the system and a dark system theme gives a dark
    // card.
    val isDark = !isDefaultLight && (if (isThemeFollowingSystem) isSystemInDarkTheme() else isDarkThemeEnabled)
    val textColor = if (isDark) Color.White else Color.Black
    Card(
        modifier = (if (isFullScreen) Modifier.fillMaxWidth() else Modifier.width(320.dp)).padding(16.dp),
        backgroundColor = if (isDark) Color.DarkGray else Color.White
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = patronName, color = textColor)
            // The barcode sits on white with 8dp of padding in both themes, so its dark bars keep
            // their contrast and a margin on a dark card.
            Image(
                bitmap = digitalCardBarcode,
                contentDescription = thumbNailCardBarcode,
                modifier = Modifier.fillMaxWidth().background(Color.White).padding(8.dp)
            )
            Text(text = patronLibraryCardAccountID, color = textColor)
            // An empty serialNumber drops the expiry line entirely, rather than showing the label
            // with nothing after it.
            if (serialNumber.isNotEmpty()) Text(text = stringResource(R.string.expires) + " " + serialNumber, color = textColor)
        }
    }
}

/** The text as a barcode in the named format ("CODE_128" or "CODE128" alike), CODE_128 when the name is unknown. */
fun barcodeImage(text: String, format: String?, width: Int = 600, height: Int = 160): ImageBitmap {
    // Underscores are removed on both sides and only the given name is uppercased, so "code128",
    // "Code_128" and "CODE_128" all match CODE_128. A null format matches no entry and falls back
    // to CODE_128.
    val barcodeFormat = BarcodeFormat.entries.firstOrNull {
        it.name.replace("_", "") == format?.replace("_", "")?.uppercase()
    } ?: BarcodeFormat.CODE_128
    // Encoding errors from the writer are not caught here and reach the caller. The bitmap below
    // is sized from the matrix, not from the requested width and height.
    val matrix = MultiFormatWriter().encode(text, barcodeFormat, width, height)
    // Pixels are filled row by row: index i maps to x = i % width and y = i / width. For a width
    // of 600, index 1201 is (1, 2). Set bits become opaque black and all others opaque white.
    val pixels = IntArray(matrix.width * matrix.height) {
        if (matrix[it % matrix.width, it / matrix.width]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
    }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888).asImageBitmap()
}
