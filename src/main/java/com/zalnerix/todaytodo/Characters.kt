/*
 * Compose UI for mascot characters: a peek that swaps between two poses, an image helper that
 * turns a mascot and pose into a drawable, and a settings grid for picking a mascot or none. The
 * peek and the picker both draw through MascotImage. No selection state is kept here: the picker
 * reports a tap through onPick, and the caller must pass the new choice back in as selected.
 * LocalCharacterStore must be provided by an ancestor before any code reads it.
 */
package com.zalnerix.todaytodo

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.character_none
import com.zalnerix.todaytodo.res.choose_character
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * There is no usable default, so reading this outside a CompositionLocalProvider that supplies a
 * CharacterStore throws via error(). Because it is static, changing the provided value recomposes
 * the whole subtree below the provider.
 */
val LocalCharacterStore = staticCompositionLocalOf<CharacterStore> {
    error("CharacterStore 가 제공되지 않았습니다")
}

/**
 * cheering 이면 CHEER 포즈를, 아니면 HANG 포즈를 튀어오르듯 보여준다.
 */
@Composable
fun MascotPeek(mascot: Mascot, cheering: Boolean, modifier: Modifier = Modifier) {
    // A damping ratio below 1 lets the scale-in overshoot full size and settle back, which gives
    // the bounce, and the low stiffness makes it slow. Only the enter transitions use this spec;
    // the exits use the default specs.
    val bounce = spring<Float>(dampingRatio = 0.65f, stiffness = 200f)

    // Both poses share one Box and their visible flags are opposites, so at rest exactly one
    // shows. When cheering flips, one pose shrinks out while the other grows in, and they overlap
    // briefly.
    Box(modifier = modifier) {
        // A negative y offset lifts the image above the Box's top edge so it peeks over what lies
        // beneath. The taller cheer pose (80dp) is raised further (-66dp) than the hang pose
        // (-34dp at 70dp).
        AnimatedVisibility(
            visible = cheering,
            modifier = Modifier.padding(start = 8.dp).offset(y = (-66).dp),
            enter = scaleIn(animationSpec = bounce, initialScale = 0.6f) + fadeIn(),
            exit = scaleOut(targetScale = 0.6f) + fadeOut(),
        ) {
            MascotImage(mascot, Mascot.Pose.CHEER, Modifier.height(80.dp))
        }
        AnimatedVisibility(
            visible = !cheering,
            modifier = Modifier.padding(start = 12.dp).offset(y = (-34).dp),
            enter = scaleIn(animationSpec = bounce, initialScale = 0.6f) + fadeIn(),
            exit = scaleOut(targetScale = 0.6f) + fadeOut(),
        ) {
            MascotImage(mascot, Mascot.Pose.HANG, Modifier.height(70.dp))
        }
    }
}

/** 이름으로 찾은 그림이 없으면 아무것도 그리지 않는다. */
@Composable
fun MascotImage(mascot: Mascot, pose: Mascot.Pose, modifier: Modifier = Modifier) {
    // If no drawable matches the name built from the mascot and pose, the function returns before
    // Image is called.
    val resource = drawableNamed(mascot.imageName(pose)) ?: return
    Image(
        painter = painterResource(resource),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}

/** 설정 시트의 캐릭터 선택기. null = 캐릭터 없음. */
@Composable
fun MascotPicker(selected: Mascot?, onPick: (Mascot?) -> Unit) {
    val look = LocalLook.current
    Column(
        modifier = Modifier.padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            stringResource(Res.string.choose_character),
            color = look.label,
            fontSize = Ios.subheadline,
            fontWeight = FontWeight.SemiBold,
        )
        // Putting null first places the "no character" cell at the start of the grid. With
        // chunked(3), four mascots make five cells, which fill a row of 3 and a shorter row of 2.
        val all: List<Mascot?> = listOf(null) + Mascot.entries
        all.chunked(3).forEach { rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The whole cell, label included, is the click target. Clipping before clickable
                // keeps the press ripple inside the rounded corners.
                rowItems.forEach { m ->
                    Column(
                        Modifier
                            .width(76.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .clickable { onPick(m) },
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // The border is drawn only where selected equals m. A null selection
                        // therefore outlines the "none" cell.
                        Box(
                            Modifier
                                .size(52.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(look.secondary.copy(alpha = 0.08f))
                                .then(
                                    if (selected == m)
                                        Modifier.border(2.dp, Ios.purple, RoundedCornerShape(14.dp))
                                    else Modifier
                                )
                                .padding(4.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            if (m == null) {
                                Icon(
                                    imageVector = Icons.Rounded.Block,
                                    contentDescription = null,
                                    modifier = Modifier.size(26.dp),
                                    tint = look.label,
                                )
                            } else {
                                // The SIT pose serves as the thumbnail. If its drawable is
                                // missing, the tinted box is left empty.
                                MascotImage(m, Mascot.Pose.SIT, Modifier.fillMaxSize())
                            }
                        }
                        // The null entry has no title, so it falls back to the character_none
                        // string.
                        Text(
                            stringResource(m?.title ?: Res.string.character_none),
                            color = look.label,
                            fontSize = Ios.caption2,
                        )
                    }
                }
            }
        }
    }
}
