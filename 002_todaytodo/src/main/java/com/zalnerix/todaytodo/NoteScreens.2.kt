package com.zalnerix.todaytodo

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun StrokePreview(
    strokes: List<Stroke>,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFFFFDF5))
    ) {
        // Padding insets the drawing area 4dp, keeping strokes clear of the clipped corners.
        Canvas(modifier = Modifier.fillMaxSize().padding(4.dp)) {
            drawStrokes(strokes, this)
        }
    }
}
