/*
 * Feeds a QR code to a QRCodeReaderView's camera through Robolectric's camera shadow. show reads
 * the preview size, encodes the text in a square slightly smaller than the shorter side, and draws
 * it into four NV21 frames at zero to three quarter turns. It then delivers the first frame that
 * ZXing's QRCodeReader decodes, or the unturned frame if none decodes.
 */
package eu.europa.ec.ecas

import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import eu.europa.reader.QRCodeReaderView
import org.robolectric.Shadows.shadowOf

/**
 * Shows a QR code to the camera that a QRCodeReaderView runs: one NV21 preview frame of it. Some
 * symbols are not found in a perfectly straight image, so the code is turned a quarter at a time
 * (as a user turns the phone) until the frame is one a reader can read.
 */
object QrFrames {
    fun show(reader: QRCodeReaderView, text: String) {
        // The camera field is private in QRCodeReaderView, so reflection reads it. The frame's
        // size has to match that camera's preview size.
        val camera = QRCodeReaderView::class.java.getDeclaredField("camera")
            .apply { isAccessible = true }.get(reader) as Camera
        val size = camera.parameters.previewSize
        // A 40 pixel margin leaves blank space round the symbol; for example, a 640 by 480 preview
        // gives a 440 pixel square.
        val side = minOf(size.width, size.height) - 40
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val frames = (0 until 4).map { frame(matrix, side, size.width, size.height, it) }
        shadowOf(camera).invokePreviewCallback(frames.firstOrNull { readable(it, size.width, size.height) } ?: frames[0])
    }

    private fun frame(matrix: BitMatrix, side: Int, width: Int, height: Int, quarterTurns: Int): ByteArray {
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes.
        // Every byte starts at 128, and the loop overwrites only the luma part with 0 for dark
        // modules and 255 elsewhere, which leaves the chroma neutral.
        val frame = ByteArray(width * height * 3 / 2) { 128.toByte() }
        // This centres the square; with the figures above, left is (640-440)/2 = 100 and top is
        // (480-440)/2 = 20.
        val left = (width - side) / 2
        val top = (height - side) / 2
        for (y in 0 until height) for (x in 0 until width) {
            val inside = x - left in 0 until side && y - top in 0 until side
            frame[y * width + x] = if (inside && dark(matrix, side, x - left, y - top, quarterTurns)) 0 else 255.toByte()
        }
        return frame
    }

    /**
     * Gives the matrix pixel that appears at frame pixel (x, y) after the given number of quarter
     * turns. Every case stays within 0 until side; for example, one turn reads column y and row
     * side-1-x.
     */
    private fun dark(matrix: BitMatrix, side: Int, x: Int, y: Int, quarterTurns: Int) = when (quarterTurns) {
        0 -> matrix[x, y]
        1 -> matrix[y, side - 1 - x]
        2 -> matrix[side - 1 - x, side - 1 - y]
        else -> matrix[side - 1 - y, x]
    }

    private fun readable(frame: ByteArray, width: Int, height: Int) = try {
        // The whole frame is read, not mirrored, with only the QR format allowed. A failure to
        // find or decode a symbol throws ReaderException, which here means the frame is
        // unreadable.
        val source = PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
        true
    } catch (e: ReaderException) {
        false
    }
}
