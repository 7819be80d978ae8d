package start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes

/** The Compose screen tests' look into a screen: its semantics root in the view tree and the texts it shows. */
fun root(v: View): RootForTest? = v as? RootForTest
    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

fun texts(nodes: List<SemanticsNode>): List<String> =
    nodes.flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

fun texts(activity: Activity): List<String> =
    texts(root(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true).orEmpty())
