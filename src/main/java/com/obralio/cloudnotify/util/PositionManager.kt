/*
 * Picks a top-left point for a new cloud view of a given size so that it avoids clouds that are
 * already registered. getNextPosition reads the shared activeClouds map. Callers add to that map
 * with registerCloud after placing a cloud and remove from it with unregisterCloud, so clouds they
 * never register are not avoided. Screen size and system bar heights are read once at construction
 * and reused by every call. Placement first tries random points, then a 3×4 grid of cells, then an
 * offset point.
 */
package com.obralio.cloudnotify.util

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import kotlin.math.max
import kotlin.random.Random

/**
 * 管理多个云朵的位置，避免重叠
 */
class PositionManager(context: Context) {
    // 保存已使用的位置
    private val activeClouds = mutableMapOf<String, CloudPosition>()

    // 屏幕尺寸
    private val screenWidth: Int
    private val screenHeight: Int
    private val statusBarHeight: Int
    private val navigationBarHeight: Int

    init {
        val metrics = context.resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels

        // 获取系统状态栏和导航栏高度
        val statusBarResourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Without the system dimension, the status bar falls back to 24 dp, so a density of 2.75
        // gives 66 px.
        statusBarHeight = if (statusBarResourceId > 0) {
            context.resources.getDimensionPixelSize(statusBarResourceId)
        } else {
            (24 * metrics.density).toInt() // 默认值
        }
        
        // 获取导航栏高度 - 如果不存在则返回0
        val navBarResourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // With no navigation bar resource, the bottom margin is only the fixed 100 px.
        navigationBarHeight = if (navBarResourceId > 0) {
            context.resources.getDimensionPixelSize(navBarResourceId)
        } else {
            0 // 如果没有导航栏资源，返回0
        }
    }

    /**
     * 获取下一个可用的位置
     */
    fun getNextPosition(cloudWidth: Int, cloudHeight: Int): Point {
        // 安全区域 - 避开状态栏、导航栏和边缘
        val safeAreaLeft = 20
        val safeAreaTop = statusBarHeight + 20
        // These bounds limit the cloud's top-left corner, so subtracting the cloud size keeps the
        // whole cloud on screen, for example 1080 - 300 - 20 = 760.
        val safeAreaRight = screenWidth - cloudWidth - 20
        val safeAreaBottom = screenHeight - cloudHeight - navigationBarHeight - 100

        // 尝试找到一个自由空间
        var bestPosition = Point(
            Random.nextInt(safeAreaLeft, max(safeAreaLeft + 1, safeAreaRight)),
            Random.nextInt(safeAreaTop, max(safeAreaTop + 1, safeAreaBottom))
        )

        // 最大尝试次数
        val maxAttempts = 20
        var attempts = 0

        while (attempts < maxAttempts) {
            // Random.nextInt throws when until is not greater than from, so max keeps the range
            // non-empty. If the cloud is wider than the safe area, x is pinned at 20.
            val testX = Random.nextInt(safeAreaLeft, max(safeAreaLeft + 1, safeAreaRight))
            val testY = Random.nextInt(safeAreaTop, max(safeAreaTop + 1, safeAreaBottom))

            val testRect = Rect(testX, testY, testX + cloudWidth, testY + cloudHeight)
            var overlaps = false

            // 检查是否与现有云朵重叠
            for ((_, cloudPos) in activeClouds) {
                // A candidate is rejected as soon as it touches any registered cloud's bounds.
                if (testRect.intersect(cloudPos.bounds)) {
                    overlaps = true
                    break
                }
            }

            if (!overlaps) {
                // 找到了不重叠的位置
                bestPosition = Point(testX, testY)
                break
            }

            attempts++
        }

        // 如果找不到不重叠的位置，就创建一个均匀分布的网格
        if (attempts >= maxAttempts) {
            // 创建网格位置
            val gridCols = 3
            val gridRows = 4
            // The cells split the safe area, so a width of 740 gives three cells of 246 px each.
            val cellWidth = (safeAreaRight - safeAreaLeft) / gridCols
            val cellHeight = (safeAreaBottom - safeAreaTop) / gridRows

            // 检查哪些格子是空的
            val occupiedCells = mutableSetOf<Pair<Int, Int>>()
            for ((_, cloudPos) in activeClouds) {
                // Each cloud's top-left corner is mapped to a cell, and clamping counts clouds
                // outside the grid as edge cells.
                val col = ((cloudPos.position.x - safeAreaLeft) / cellWidth).coerceIn(0, gridCols - 1)
                val row = ((cloudPos.position.y - safeAreaTop) / cellHeight).coerceIn(0, gridRows - 1)
                occupiedCells.add(col to row)
            }

            // 找一个空格子
            for (row in 0 until gridRows) {
                for (col in 0 until gridCols) {
                    if ((col to row) !in occupiedCells) {
                        // Empty cells are scanned row by row, so the top-left empty cell wins,
                        // with a jitter of up to a quarter of a cell.
                        val x = safeAreaLeft + col * cellWidth + Random.nextInt(cellWidth / 4)
                        val y = safeAreaTop + row * cellHeight + Random.nextInt(cellHeight / 4)
                        // When all 12 cells are taken, the code below shifts the first random
                        // point by 40 px times the cloud count modulo 5 and wraps it at the
                        // safe-area edge.
                        return Point(x, y)
                    }
                }
            }

            // 实在找不到，就按已有云朵数量偏移放置
            return Point(
                (bestPosition.x + (activeClouds.size % 5) * 40) % safeAreaRight,
                (bestPosition.y + (activeClouds.size % 5) * 40) % safeAreaBottom
            )
        }

        // This is reached only when a random candidate passed the overlap check.
        return bestPosition
    }

    /**
     * 注册一个云朵位置
     */
    fun registerCloud(cloudId: String, position: Point, width: Int, height: Int) {
        // Registering an existing id replaces its earlier position and bounds.
        activeClouds[cloudId] = CloudPosition(
            position = position,
            bounds = Rect(position.x, position.y, position.x + width, position.y + height)
        )
    }

    /**
     * 取消注册一个云朵位置
     */
    fun unregisterCloud(cloudId: String) {
        // Unknown ids are ignored.
        activeClouds.remove(cloudId)
    }

    /**
     * 获取活跃云朵数量
     */
    fun getActiveCloudCount(): Int = activeClouds.size

    /**
     * 云朵位置数据类
     */
    data class CloudPosition(
        val position: Point,
        val bounds: Rect
    )
}
