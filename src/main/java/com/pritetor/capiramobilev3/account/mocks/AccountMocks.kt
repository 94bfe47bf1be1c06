/*
 * Fixed sample values: a digital card with directions and the CODE128 format, a barcode image
 * drawn with that format, and two fine items of 1.5 and 12.0.
 */
package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3AccountItem
import com.pritetor.capiramobilev3.account.view.barcodeImage
import com.pritetor.capiramobilev3.base.data.DigitalCardInformation

fun getExampleDigitalCard() = DigitalCardInformation(directions = "Show this card at the desk.", barcodeFormat = "CODE128")

fun getExampleDigitalCardImage() = barcodeImage("123123123", "CODE128")

fun getFinesFeesResultListExample() = listOf(
    V3AccountItem(id = "1", title = "Late return", amount = 1.5),
    V3AccountItem(id = "2", title = "Lost item", amount = 12.0)
)
