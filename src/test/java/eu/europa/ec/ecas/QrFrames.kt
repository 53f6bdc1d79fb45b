package eu.europa.ec.ecas

import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import eu.europa.reader.QRCodeReaderView
import org.robolectric.Shadows.shadowOf

/** Shows a QR code to the camera that a QRCodeReaderView runs: one NV21 preview frame of it. */
object QrFrames {
    fun show(reader: QRCodeReaderView, text: String) {
        val camera = QRCodeReaderView::class.java.getDeclaredField("camera")
            .apply { isAccessible = true }.get(reader) as Camera
        val size = camera.parameters.previewSize
        val side = minOf(size.width, size.height) - 40
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        val left = (size.width - side) / 2
        val top = (size.height - side) / 2
        for (y in 0 until size.height) for (x in 0 until size.width) {
            val inside = x - left in 0 until side && y - top in 0 until side
            frame[y * size.width + x] = if (inside && matrix[x - left, y - top]) 0 else 255.toByte()
        }
        shadowOf(camera).invokePreviewCallback(frame)
    }
}
