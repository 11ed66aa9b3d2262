/*
 * Text view that draws plain String text itself, stretching each wrapped line except the last to
 * the full content width by adding equal gaps between characters. onDraw sends String text to
 * handleString, which walks the layout's lines and passes stretchable lines to drawScaledText; any
 * other text type is drawn normally by the superclass. The alignOnlyOneLine attribute lets text
 * that fits on one line be stretched as well.
 */
package com.rc.view

import android.content.Context
import android.graphics.Canvas
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.rc.view.flowlayout.R

class AlignTextView : AppCompatTextView {

    private var mAlignOnlyOneLine // 是否在只有一行时，也时起始位置和末尾位置的对齐
            = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView)
        mAlignOnlyOneLine = a.getBoolean(R.styleable.AlignTextView_alignOnlyOneLine, false)
        a.recycle()
    }

    /**
     * 在不满一行的时候,计算字间间隔,使文字的起始位置和末尾位置对齐
     *
     * @param textLine     文本行
     * @param scaledHeight 基线坐标
     */
    private fun drawScaledText(canvas: Canvas?, textLine: String, scaledHeight: Float, lineWidth: Float) {
        var lineWidth = lineWidth
        if (textLine.isEmpty()) {
            return
        }
        var mX = 0f
        // 绘制起始坐标
        mX = paddingLeft.toFloat()

        // X坐标间隔
        var d = 0f
        val textLength = textLine.length

        // 行末尾为回车时，不进行左右对齐
        val charTextLine = textLine.toCharArray()
        // A line from the layout keeps its trailing newline, so paragraph ends stay unstretched. A
        // single character is also drawn as-is, because spreading it would divide by zero gaps.
        if (charTextLine[textLine.length - 1] == '\n' ||
            textLine.length - 1 == 0
        ) {
            canvas?.drawText(textLine, mX, scaledHeight, paint)
            return
        } else {
            // lineWidth becomes the leftover space. For example, with a width of 300, padding of
            // 10 on each side and text 200 wide, the leftover is 80. Over 5 characters that makes
            // 4 gaps, so d is 20.
            lineWidth = measuredWidth - lineWidth - paddingLeft - paddingRight
            // remove the last char space
            d = lineWidth / (textLine.length - 1)
        }
        for (i in 0 until textLength) {
            //从0开始，每次画一个字符
            val curInt = textLine[i].toString()
            val length = StaticLayout.getDesiredWidth(curInt, paint)
            canvas?.drawText(curInt, mX, scaledHeight, paint)
            // Each character advances by its own measured width plus the even gap, so the last
            // character ends at the right padding edge.
            mX += length + d
        }
    }

    private fun handleString(text: String, canvas: Canvas?) {
        val layout = layout
        val lineCount = layout.lineCount
        for (i in 0 until lineCount) {
            // The layout's baselines are measured from the content top, so the top padding is
            // added to place the text inside the view.
            val scaledHeight =
                layout.getLineBaseline(i) + paddingTop.toFloat()
            val lineStart = layout.getLineStart(i)
            val lineEnd = layout.getLineEnd(i)
            // This only applies when the whole text fits on one line.
            if (mAlignOnlyOneLine && layout.lineCount == 1) {
                val toDraw = text.substring(lineStart, lineEnd)
                val lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, paint)
                drawScaledText(canvas, toDraw, scaledHeight, lineWidth)
            } else {
                if (i == layout.lineCount - 1) {
                    // The final line is drawn unstretched from its start to the end of the text.
                    canvas?.drawText(text.substring(lineStart), paddingLeft.toFloat(), scaledHeight, paint)
                } else {
                    val toDraw = text.substring(lineStart, lineEnd)
                    val lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, paint)
                    drawScaledText(canvas, toDraw, scaledHeight, lineWidth)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val text = text
        // String text skips super.onDraw and is drawn entirely by handleString.
        if (text is String) { // only apply to String Type
            handleString(text, canvas)
        } else {
            super.onDraw(canvas)
        }
    }

}
