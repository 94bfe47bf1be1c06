/*
 * Sets up the keystore and the LibraryStandIn server before MainActivity launches, so the app's
 * first calls reach a fresh data set, and reads the awaited carousel title from that data set
 * rather than fixing it here.
 */
package com.pritetor.capiramobilev3.stubs

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.pritetor.capiramobilev3.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/*
 * The app's start on this machine (see README): Robolectric hosts MainActivity, which runs against the
 * library server stand-in; once home shows the stand-in's carousels, the screen's texts are printed and
 * its screenshot is saved to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        FakeAndroidKeyStore.install()
        val server = LibraryStandIn.start()
        ActivityScenario.launch(MainActivity::class.java).use {
            val carousel = LibraryStandIn.data.carousels.first { it.home }.title
            compose.waitUntil(30_000) { compose.onAllNodesWithText(carousel).fetchSemanticsNodes().isNotEmpty() }
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            println("Screen texts:\n" + texts.joinToString("\n") { "  $it" })
            val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { out ->
                compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            println("Screenshot: $file")
        }
        server.shutdown()
    }
}
