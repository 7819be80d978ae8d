package app.minetab

import androidx.fragment.app.Fragment

// 数据类
data class MineTabData(
    val tag: String,
    val fragment: Fragment
)
