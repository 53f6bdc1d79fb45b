// Stand-in for the QR reader view library (eu.europa.reader), which is not served: a view that
// runs the camera preview and decodes its frames with ZXing, with only the members the app calls.
package eu.europa.reader

import android.content.Context
import android.graphics.PointF
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class QRCodeReaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnQRCodeReadListener {
        fun onQRCodeRead(text: String?, points: Array<PointF>)
    }

    private var listener: OnQRCodeReadListener? = null
    private var decodingEnabled = false
    private var autofocusInterval = 0L
    private var camera: Camera? = null
    private val main = Handler(Looper.getMainLooper())
    private val reader = QRCodeReader()
    private val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE))
    private val autofocus = object : Runnable {
        override fun run() {
            val current = camera ?: return
            try {
                current.autoFocus(null)
            } catch (e: RuntimeException) {
                // the camera may not focus; decoding goes on
            }
            main.postDelayed(this, autofocusInterval)
        }
    }

    fun setOnQRCodeReadListener(listener: OnQRCodeReadListener) {
        this.listener = listener
    }

    fun setQRDecodingEnabled(enabled: Boolean) {
        decodingEnabled = enabled
    }

    fun setAutofocusInterval(interval: Long) {
        autofocusInterval = interval
    }

    fun startCamera() {
        if (camera != null) return
        val opened = Camera.open() ?: return
        camera = opened
        opened.setPreviewCallback { data, previewCamera -> decode(data, previewCamera) }
        opened.startPreview()
        if (autofocusInterval > 0) main.postDelayed(autofocus, autofocusInterval)
    }

    fun stopCamera() {
        val current = camera ?: return
        camera = null
        main.removeCallbacks(autofocus)
        current.setPreviewCallback(null)
        current.stopPreview()
        current.release()
    }

    /** Decodes one NV21 preview frame; a QR code in it is handed to the listener. */
    private fun decode(data: ByteArray?, previewCamera: Camera) {
        if (!decodingEnabled || data == null) return
        val size = previewCamera.parameters.previewSize
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val result = try {
            reader.decode(BinaryBitmap(HybridBinarizer(source)), hints)
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
        val points = result?.resultPoints?.map { PointF(it.x, it.y) }?.toTypedArray() ?: arrayOf()
        main.post { listener?.onQRCodeRead(result?.text, points) }
    }
}
