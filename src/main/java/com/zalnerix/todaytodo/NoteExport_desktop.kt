/*
 * Rasterizes note strokes into JPEG bytes on the JVM. It sizes an RGB image from the page and
 * scale, paints the paper color, and maps canvas coordinates to pixels. It then draws each stroke
 * as a round-capped, round-joined path and encodes the image with the first available JPEG writer
 * at an explicit quality.
 */
package com.zalnerix.todaytodo

import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.geom.Path2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageWriteParam

/** desktop(JVM)용 JPG 인코딩 — ImageIO 기본 writer로 직접 만든다. */
fun encodeNoteJpeg(strokes: List<Stroke>, page: NoteExport.Page, scale: Float): ByteArray {
    val (w, h) = NoteExport.pixelSize(page, scale)

    val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    try {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE)

        // 용지 바탕
        g.color = Color(NoteExport.rgb("FFFEF7"))
        // The fill runs before the transform is set, so it covers the whole image in pixel
        // coordinates.
        g.fillRect(0, 0, w, h)

        // 캔버스 → 픽셀 아핀
        g.scale(scale.toDouble(), scale.toDouble())
        // Scale is set before translate, so a point maps to (x - page.left) * scale: with left 100
        // and scale 2, x 150 lands on pixel 100, and stroke widths are scaled too.
        g.translate(-page.left.toDouble(), -page.top.toDouble())

        for (s in strokes) {
            if (s.points.isEmpty()) continue
            val path = Path2D.Float()
            s.points.forEachIndexed { i, p ->
                if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
            }
            // 점 하나짜리 획은 같은 점으로 lineTo해 둥근 끝으로 점이 찍히게 한다.
            if (s.points.size == 1) path.lineTo(s.points[0].x, s.points[0].y)

            g.color = Color(NoteExport.rgb(s.colorHex))
            g.stroke = BasicStroke(s.width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
            g.draw(path)
        }
    } finally {
        g.dispose()
    }

    // JPEG는 알파를 지원하지 않으므로 TYPE_INT_RGB(위에서 지정) 이미지로 작성한다.
    val writer = ImageIO.getImageWritersByFormatName("jpg").next()
    val bos = ByteArrayOutputStream()
    try {
        ImageIO.createImageOutputStream(bos).use { ios ->
            writer.output = ios
            val param = writer.defaultWriteParam
            // The explicit mode must be set before compressionQuality can be assigned.
            param.compressionMode = ImageWriteParam.MODE_EXPLICIT
            param.compressionQuality = 0.92f   // 0~1, 높을수록 고품질(용량↑)
            writer.write(null, IIOImage(image, null, null), param)
        }
    } finally {
        writer.dispose()
    }
    return bos.toByteArray()
}
