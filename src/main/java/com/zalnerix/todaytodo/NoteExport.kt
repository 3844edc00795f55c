package com.zalnerix.todaytodo

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 노트를 JPG / PDF 로 내보낼 때 쓰는 레이아웃과 인코딩.
 *
 * 레이아웃:
 *  - 폭은 최소 [PAGE_WIDTH], 높이는 최소 [MIN_HEIGHT]이며, 필기 범위 + [MARGIN] 까지 넓어진다.
 *  - 음수 좌표에 필기가 있으면 왼쪽/위쪽으로도 [MARGIN] 을 두고 넓힌다.
 */
object NoteExport {
    const val PAPER_HEX = "FFFEF7"
    const val PAGE_WIDTH = 1024f   // 최소 폭. 세로 = 콘텐츠에 맞춰 가변.
    const val MIN_HEIGHT = 360f    // 이보다 아래에만 점이 있어도 너무 납작하지 않게.
    const val MARGIN = 40f

    private const val MAX_PIXELS = 12_000_000f  // JPG 한 장 상한. 넘으면 축소해 저장한다.

    data class Page(val left: Float, val top: Float, val width: Float, val height: Float)

    /**
     * 출력할 페이지 크기(콘텐츠에 맞춘 자동 구성).
     * null = 내보낼 필기가 하나도 없음.
     */
    fun page(strokes: List<Stroke>): Page? {
        /**
         * This is also true for an empty list, which returns null.
         */
        if (strokes.all { it.points.isEmpty() }) return null
        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE
        for (s in strokes) {
            // Half the pen width keeps thick lines from being clipped at the edge.
            val half = s.width / 2f
            for (p in s.points) {
                minX = min(minX, p.x - half)
                minY = min(minY, p.y - half)
                maxX = max(maxX, p.x + half)
                maxY = max(maxY, p.y + half)
            }
        }
        /**
         * The origin stays at 0 unless ink goes negative. For example, minX -10 gives left -50.
         */
        val left = if (minX < 0f) minX - MARGIN else 0f
        val top = if (minY < 0f) minY - MARGIN else 0f
        /**
         * E.g. maxX 500 gives 1024, and maxX 1100 gives 1140.
         */
        val right = max(PAGE_WIDTH, maxX + MARGIN)
        val bottom = max(MIN_HEIGHT, maxY + MARGIN)
        return Page(left, top, right - left, bottom - top)
    }

    /** JPG 크기 상한을 넘지 않는 확대/축소 비율. */
    fun scale(page: Page): Float =
        sqrt(MAX_PIXELS / (page.width * page.height)).coerceIn(0.5f, 3f)

    fun pixelSize(page: Page, scale: Float): Pair<Int, Int> {
        val w = ceil(page.width * scale).toInt().coerceAtLeast(1)
        val h = ceil(page.height * scale).toInt().coerceAtLeast(1)
        return w to h
    }

    fun fileName(title: String, type: NoteFileType, now: Long = System.currentTimeMillis()): String {
        val illegal = "/\\:?%*|\"<>"
        var name = title.map { c -> if (c in illegal || c.isISOControl()) '-' else c }
            .joinToString("").trim().trim('.', ' ')
        // Trim again, since the cut can end on a space.
        if (name.length > 80) name = name.take(80).trim()
        if (name.isEmpty()) name = SimpleDateFormat("yyyy-MM-dd HHmm", Locale.US).format(Date(now))
        return "$name.${type.extension}"
    }

    /** 노트를 지정한 형식(PDF / JPG)의 바이트로 렌더링한다. 내보낼 필기가 없으면 null. */
    fun render(strokes: List<Stroke>, title: String, type: NoteFileType): ByteArray? {
        val page = page(strokes) ?: return null
        return when (type) {
            NoteFileType.PDF -> pdf(strokes, page, title)
            NoteFileType.JPG -> encodeNoteJpeg(strokes, page, scale(page))
        }
    }

    /**
     * Malformed hex falls back to 0, which is black.
     */
    fun rgb(hex: String): Int = hex.removePrefix("#").take(6).toIntOrNull(16) ?: 0

    /** 필기를 벡터로 그려 넣어 용량이 작고 확대해도 선명하다. 압축을 위해 흐름대로(FlateDecode) 저장한다. */
    fun pdf(strokes: List<Stroke>, page: Page, title: String): ByteArray {
        val c = StringBuilder()
        // 배경
        c.append(color(rgb(PAPER_HEX))).append(" rg 0 0 ")
            .append(num(page.width)).append(' ').append(num(page.height)).append(" re f\n")
        // 좌표계를 노트 좌표 그대로 쓴다 (노트 y축은 화면처럼 아래로 증가 → PDF와 방향이 반대라 뒤집어준다).
        c.append("1 0 0 -1 ").append(num(-page.left)).append(' ')
            .append(num(page.top + page.height)).append(" cm\n")
        c.append("1 J 1 j\n") // 둥근 끝 캡 / 둥근 모서리
        for (s in strokes) {
            if (s.points.isEmpty()) continue
            c.append(color(rgb(s.colorHex))).append(" RG ").append(num(s.width)).append(" w\n")
            s.points.forEachIndexed { i, p ->
                c.append(num(p.x)).append(' ').append(num(p.y)).append(if (i == 0) " m\n" else " l\n")
            }
            // A one-point path would draw nothing. Repeating the point makes a zero-length
            // segment, which the round cap turns into a dot of diameter w.
            if (s.points.size == 1) { // 단일 점(마침표): 반지름 w/2 둥근 캡 → 위치만 찍는다
                val p = s.points[0]
                c.append(num(p.x)).append(' ').append(num(p.y)).append(" l\n")
            }
            c.append("S\n")
        }
        val deflater = Deflater(Deflater.BEST_COMPRESSION)
        val content = ByteArrayOutputStream().apply {
            DeflaterOutputStream(this, deflater)
                .use { it.write(c.toString().toByteArray(Charsets.US_ASCII)) }
        }.toByteArray().also { deflater.end() } // a Deflater handed in is not ended by close()

        val out = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        fun write(s: String) = out.write(s.toByteArray(Charsets.US_ASCII))
        write("%PDF-1.4\n")
        // A comment line of bytes above 127 right after the header marks the file as binary to
        // tools that inspect its start.
        out.write(byteArrayOf('%'.code.toByte(), 0xE2.toByte(), 0xE3.toByte(), 0xCF.toByte(), 0xD3.toByte(), '\n'.code.toByte()))
        fun obj(dict: String) {
            // The offset is taken before writing, and the object number is the list size
            // afterwards, so objects must be added in numbering order.
            offsets.add(out.size())
            write("${offsets.size} 0 obj\n$dict\nendobj\n")
        }
        obj("<< /Type /Catalog /Pages 2 0 R >>")                       // 1
        obj("<< /Type /Pages /Kids [3 0 R] /Count 1 >>")               // 2
        obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${num(page.width)} ${num(page.height)}] " +
            "/Resources << >> /Contents 4 0 R >>")                     // 3
        // This object is written by hand, not through obj(), because the stream holds raw
        // compressed bytes. Its offset is still recorded so object numbers keep matching list
        // positions.
        offsets.add(out.size())                                        // 4: 콘텐츠 스트림, 길이는 압축된 바이트 수
        write("4 0 obj\n<< /Length ${content.size} /Filter /FlateDecode >>\nstream\n")
        out.write(content)
        write("\nendstream\nendobj\n")
        obj("<< /Title ${pdfText(title)} /Creator ${pdfText("다 했어?")} " +
            "/Producer ${pdfText("다 했어?")} >>")                      // 5

        // startxref must give the byte offset where "xref" begins.
        val xref = out.size()
        // The entry count includes the free object 0. Every entry must be exactly 20 bytes, hence
        // the space before the newline.
        write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        for (o in offsets) write(String.format(Locale.US, "%010d 00000 n \n", o))
        write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R /Info 5 0 R >>\n" +
            "startxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }

    /** 0xRRGGBB -> PDF 색 연산자용 "r g b" (0~1). */
    private fun color(rgb: Int) = listOf(16, 8, 0).joinToString(" ") { shift -> num((rgb shr shift and 0xFF) / 255f, 3) }

    /** PDF 숫자 표기: 지수 없이 소수점 아래 [digits] 자리까지 반올림하고, 끝의 0은 뺀다. */
    internal fun num(v: Float, digits: Int = 2): String {
        // Only 3 selects thousandths. Any other value rounds to hundredths.
        val scale = if (digits == 3) 1000L else 100L
        val rounded = Math.round(v.toDouble() * scale)
        val neg = rounded < 0
        val scaled = kotlin.math.abs(rounded)
        val int = scaled / scale
        // E.g. 1.5 becomes 150, so int is 1 and frac "50" trims to "5", giving "1.5".
        val frac = (scaled % scale).toString().padStart(digits, '0').trimEnd('0')
        val body = if (frac.isEmpty()) "$int" else "$int.$frac"
        // Rounding can reach zero from a small negative value, e.g. -0.004 gives "0" rather than
        // "-0".
        return if (neg && scaled != 0L) "-$body" else body
    }

    /** UTF-16BE with BOM 헥스 문자열 — PDF 문자열이 한글을 담는 가장 단순한 길. */
    private fun pdfText(text: String): String {
        val bytes = byteArrayOf(0xFE.toByte(), 0xFF.toByte()) + text.toByteArray(Charsets.UTF_16BE)
        return bytes.joinToString("", prefix = "<", postfix = ">") { String.format(Locale.US, "%02X", it.toInt() and 0xFF) }
    }
}
