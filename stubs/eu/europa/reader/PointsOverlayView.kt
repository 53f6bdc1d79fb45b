// Stand-in for the QR reader view library (eu.europa.reader), which is not served: draws the
// points where the reader found a QR code.
package eu.europa.reader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

class PointsOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var points: Array<PointF> = arrayOf()
    private val paint = Paint().apply {
        color = Color.YELLOW
        style = Paint.Style.FILL
    }

    fun setPoints(points: Array<PointF>) {
        this.points = points
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (point in points) canvas.drawCircle(point.x, point.y, 10f, paint)
    }
}
