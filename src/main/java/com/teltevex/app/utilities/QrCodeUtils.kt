/*
 * Produces QR code images with ZXing and turns bitmaps into shareable pictures and JPEG files. The
 * full createQRCodeBitmap overload encodes the text into a ZXing bit matrix, using optional
 * charset, error correction and margin hints. It then paints each cell in one of two colours into
 * an ARGB bitmap. The short overload fills those options with UTF-8, level H, margin 0 and black
 * on white. createShareQrImage lays a QR bitmap over a background drawable, and
 * compressAndGenImage writes any bitmap to a path as a JPEG.
 */
package com.teltevex.app.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

import android.text.TextUtils

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.util.Hashtable

object QrCodeUtils {

    private const val IMAGE_FILE_NAME_TEMPLATE = "Image%s.jpg"
    private const val IMAGE_FILE_PATH_TEMPLATE = "%s/%s"

    fun createShareQrImage(context: Context, bgRes: Int, qrCode: Bitmap) {
        // The resource must resolve to a BitmapDrawable, otherwise the cast on the next line
        // throws ClassCastException.
        val bgRawDra = context.resources.getDrawable(bgRes)
        val bg = (bgRawDra as BitmapDrawable).bitmap
        // The composed bitmap takes the background's size and uses RGB_565, so it has no alpha
        // channel.
        val out = Bitmap.createBitmap(bg.width, bg.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(out)
        canvas.drawBitmap(bg, 0f, 0f, null)
        // The QR image is centred horizontally, and its top edge sits 100 px below the middle. On
        // a 720x1280 background, a 300 px wide code is drawn at (210, 740).
        canvas.drawBitmap(qrCode, ((bg.width - qrCode.width) / 2).toFloat(), (bg.height / 2 + 100).toFloat(), null)
    }

    /**
     * This overload takes height before width, unlike the full overload, and forwards both into
     * their correct slots there.
     */
    fun createQRCodeBitmap(content: String, height: Int, width: Int): Bitmap? {
        return createQRCodeBitmap(content, width, height,
                "UTF-8", "H", "0",
                Color.BLACK, Color.WHITE)
    }

    /**
     * 生成二维码 Bitmap
     *
     * @param content                字符串内容
     * @param width                  位图宽度,要求>=0
     * @param height                 位图高度,要求>=0
     * @param character_set          字符集/字符转码格式 (支持格式:[ISO8859-1 等],
     * @param error_correction       (只能是L,M,Q,H,其中之一)
     * @param margin                 二维码边框空白区域竖横宽度
     * @param color_black            黑色色块颜色
     * @param color_white            白色色块颜色
     * @return Bitmap 位图
     */
    fun createQRCodeBitmap(content: String, width: Int, height: Int,
                           character_set: String, error_correction: String, margin: String,
                           color_black: Int, color_white: Int): Bitmap? {

        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null
        }

        // 宽和高>=0
        if (width < 0 || height < 0) {
            return null
        }

        // Only WriterException is caught here and turned into a null result. Any other exception
        // thrown during encoding reaches the caller.
        try {
            /* 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            val hst = Hashtable<EncodeHintType, String>()

            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // Each hint is added only when its string is non-empty, so an empty argument
                // leaves that setting to ZXing's own default.
                hst[EncodeHintType.CHARACTER_SET] = character_set
            }

            // 容错级别设置
            if (!TextUtils.isEmpty(error_correction)) {
                hst[EncodeHintType.ERROR_CORRECTION] = error_correction
            }

            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hst[EncodeHintType.MARGIN] = margin
            }

            /* 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            val matrix = QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hst)

            /* 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row: with width 200, cell (5, 2) lands at index
                        // 2*200+5 = 405.
                        pixels[y * width + x] = color_black// 黑色色块像素设置
                    } else {
                        pixels[y * width + x] = color_white// 白色色块像素设置
                    }
                }
            }

            /* 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The stride equals width because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            return bitmap

        } catch (e: WriterException) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * 压缩图片并生成图片
     * @param image 原始Bitmap
     * @param outPath 输出路径
     */
    fun compressAndGenImage(image: Bitmap, outPath: String) {
        val baos = ByteArrayOutputStream()
        // Quality 70 is on a 0 to 100 scale, and the whole JPEG is held in memory before it is
        // written out.
        image.compress(Bitmap.CompressFormat.JPEG, 70, baos)
        // FileOutputStream creates or truncates the file at outPath, and throws if that path
        // cannot be opened.
        val fos = FileOutputStream(outPath)
        fos.write(baos.toByteArray())
        fos.flush()
        fos.close()
    }
}
