/*
 * Draws a 32-pixel check-mark image and adds it once as a system tray icon, built on first access
 * of icon; an unsupported tray or any exception while drawing or adding leaves icon null.
 */
package com.zalnerix.todaytodo

import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.image.BufferedImage

/**
 * 시스템 트레이 아이콘. 트레이를 지원하지 않거나 등록에 실패하면 null.
 */
object DesktopTray {

    val icon: TrayIcon? by lazy {
        if (!SystemTray.isSupported()) return@lazy null
        try {
            // 보라색 둥근 사각형 위에 흰 체크 표시를 그린 32px 아이콘.
            val size = 32
            val bi = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
            val g = bi.createGraphics()
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g.color = Color(115, 87, 217)
            g.fillRoundRect(0, 0, size, size, 10, 10)
            g.color = Color.WHITE
            g.stroke = BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
            g.drawPolyline(intArrayOf(8, 14, 24), intArrayOf(17, 23, 10), 3)
            g.dispose()
            // Auto-size scales the 32-pixel image to the tray's slot, and adding it before
            // returning means a failed add yields null.
            TrayIcon(bi, "다 했어?").also { it.isImageAutoSize = true }
                .also { SystemTray.getSystemTray().add(it) }
        } catch (e: Throwable) {
            null
        }
    }
}
