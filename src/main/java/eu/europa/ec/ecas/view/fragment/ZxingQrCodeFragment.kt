/*
 * Shows a camera QR scanner and passes each decoded text to the hosting activity, which must
 * implement StringCallback. onViewCreated sets up the reader view and starts the camera. onPause
 * and onStop stop the camera, and onStop also clears cameraInitialized so that the next onResume
 * sets the reader up again before starting the camera.
 */
package eu.europa.ec.ecas.view.fragment

import android.os.Bundle
import android.view.View
import timber.log.Timber
import app.core.StringCallback
import eu.europa.ec.ecas.R
import eu.europa.reader.PointsOverlayView
import eu.europa.reader.QRCodeReaderView

/**
 * Fragment used for displaying the ZXing BarcodeScanner
 */
class ZxingQrCodeFragment: AbstractFragment(R.layout.fragment_zxing_qrcode_scanner) {
    private var pointsOverlayView: PointsOverlayView? = null
    private var qrCodeReaderView: QRCodeReaderView? = null
    /**
     * True once initQRCodeReaderView has run; cleared by onStop and onDestroy.
     */
    private var cameraInitialized = false

    private fun initQRCodeReaderView(contentView: View) {
        qrCodeReaderView = contentView.findViewById<View>(R.id.qrdecoderview) as QRCodeReaderView
        pointsOverlayView = contentView.findViewById<View>(R.id.points_overlay_view) as PointsOverlayView
        // Autofocus is triggered every 2000 ms.
        qrCodeReaderView!!.setAutofocusInterval(2000L)
        qrCodeReaderView!!.setOnQRCodeReadListener { text, points ->
            try{
                // A decoded text draws its points on the overlay and is forwarded; null text
                // clears the overlay with an empty array.
                if(text != null){
                    pointsOverlayView!!.setPoints(points)
                    (activity as StringCallback).onString(text)
                }else{
                    pointsOverlayView!!.setPoints(arrayOf())
                }
            }catch (e: IllegalStateException){
                Timber.e(e)
            }
        }
        qrCodeReaderView!!.setQRDecodingEnabled(true)
        qrCodeReaderView!!.startCamera()
        cameraInitialized = true
    }

    override fun onDestroy() {
        Timber.d("onDestroy invoked")
        super.onDestroy()
        try{
            // Any exception from stopping the camera is logged rather than rethrown.
            qrCodeReaderView?.stopCamera()
            cameraInitialized = false
        }catch (e: Exception){
            Timber.e(e)
        }
    }

    override fun onPause() {
        Timber.d("onPause invoked")
        super.onPause()
        qrCodeReaderView?.stopCamera()
    }

    override fun onResume() {
        Timber.d("onResume invoked")
        super.onResume()
        // After onStop the reader is set up again, which starts the camera itself, and startCamera
        // is then called once more.
        if(!cameraInitialized) initQRCodeReaderView(requireView())
        qrCodeReaderView?.startCamera()
    }

    override fun onStop() {
        Timber.d("onStop invoked")
        super.onStop()
        qrCodeReaderView?.stopCamera()
        cameraInitialized = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initQRCodeReaderView(view)
    }
}
