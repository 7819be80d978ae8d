/*
 * Builds an animated-text page from asset files and shows it in a WebView, then passes recording
 * to a CustomObteniaViewRecord. changeText reads an HTML template and a JSON config on the IO
 * dispatcher and fills the template's placeholders from the config and the caller's text and font.
 * It then loads the result and briefly shows a loading overlay. playAnim starts the recorder only
 * when it is idle and forwards the result to a ResultCallback. The companion caches are shared by
 * every instance, and pageLoaded stays false from each changeText until the WebView reports that
 * the page has finished.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binding.TextAnimCreaterBinding
import app.util2.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap

@SuppressLint("AppCompatCustomView")
class CustomObteniaView(context: Context, attr: AttributeSet?) :
	FrameLayout(context, attr) {

	companion object {
		private const val TAG = "ObteniaView"
		/**
		 * Shared by all instances and keyed by asset path. Each access locks on the map itself.
		 */
		private val textCache = HashMap<String, String>()
		private val charWidthMap = HashMap<String, Double>()
	}

	private lateinit var binding: TextAnimCreaterBinding
	private lateinit var animRecord: CustomObteniaViewRecord
	/**
	 * Cleared by changeText before the async load, and set again only by onPageFinished.
	 * isPageLoaded exposes it read-only.
	 */
	private var pageLoaded = false
	val isPageLoaded get() = pageLoaded
	/**
	 * Kept as fields so that removeCallbacks in changeText can cancel the show or hide still
	 * pending from an earlier call.
	 */
	private val showRunnable = Runnable { showLayer() }
	private val hideRunnable = Runnable { hideLayer() }

	/**
	 * binding and animRecord are lateinit, so initView must finish before any public method runs.
	 */
	init {
		loadCharWidths()
		initView(context, attr)
	}

	@SuppressLint("SetJavaScriptEnabled")
	private fun initView(context: Context, attr: AttributeSet?) {
		binding = TextAnimCreaterBinding.inflate(LayoutInflater.from(context), this, true)
		val settings = binding.animWebview.settings
		settings.javaScriptEnabled = true
		binding.animWebview.setBackgroundColor(Color.TRANSPARENT)
		binding.animWebview.webViewClient = object : WebViewClient() {
			override fun onPageFinished(view: WebView, url: String) {
				super.onPageFinished(view, url)
				pageLoaded = true
			}
		}
		animRecord = CustomObteniaViewRecord(findViewTreeLifecycleOwner()?.lifecycleScope, binding.animWebview)
		setBackgroundColor(Color.TRANSPARENT)
	}

	/**
	 * The lock is not held while the file is read, so two threads can read the same path at once.
	 * On IOException it returns whatever was read so far, which may be empty.
	 */
	private fun readAssetText(path: String): String {
		synchronized(textCache) {
			if (textCache.containsKey(path)) {
				return textCache[path]!!
			}
		}
		val sb = StringBuilder()
		try {
			val stream = context.assets.open(path)
			val reader = BufferedReader(InputStreamReader(stream))
			var line: String?
			while (reader.readLine().also { line = it } != null) {
				sb.append(line)
			}
			reader.close()
		} catch (e: IOException) {
			e.printStackTrace()
		}
		synchronized(textCache) {
			if (textCache.containsKey(path)) {
				return textCache.put(path, sb.toString())!!
			}
		}
		return sb.toString()
	}

	private fun readAssetTextCached(path: String): String {
		synchronized(textCache) {
			if (textCache.containsKey(path)) {
				return textCache[path]!!
			}
		}
		val sb = StringBuilder()
		try {
			val stream = context.assets.open(path)
			val reader = BufferedReader(InputStreamReader(stream))
			var line: String?
			while (reader.readLine().also { line = it } != null) {
				sb.append(line)
			}
			reader.close()
		} catch (e: IOException) {
			e.printStackTrace()
		}
		synchronized(textCache) {
			if (textCache.containsKey(path)) {
				return textCache.put(path, sb.toString())!!
			}
		}
		return sb.toString()
	}

	/**
	 * Returns early once the shared map has entries. Each line must split into exactly two fields;
	 * for example "A, 0.61" stores key "A" with 0.61. A non-numeric value throws
	 * NumberFormatException, which the IOException handler does not catch.
	 */
	private fun loadCharWidths() {
		synchronized(charWidthMap) {
			if (charWidthMap.isNotEmpty()) {
				return
			}
		}
		// The file is parsed into a local map, which is copied only if the shared map is still
		// empty.
		val map = HashMap<String, Double>()
		try {
			val stream = context.assets.open("anim_text/res/line_h_en.csv")
			val reader = BufferedReader(InputStreamReader(stream))
			var line: String?
			while (reader.readLine().also { line = it } != null) {
				val segment = line!!.split(",")
				if (segment.size == 2) {
					map[segment[0].trim()] = segment[1].trim().toDouble()
				}
			}
			reader.close()
		} catch (e: IOException) {
			e.printStackTrace()
		}
		synchronized(textCache) {
			if (charWidthMap.isEmpty()) {
				charWidthMap.putAll(map)
			}
		}
	}

	/**
	 * Ignored while the recorder is in state 1 or 2.
	 */
	fun changeText(animId: Int, fontName: String, fontAssetsName: String, text: String) {
		// states 1 and 2: a recording is running
		if (animRecord.state == 1 || animRecord.state == 2) {
			return
		}
		binding.mask.visibility = View.INVISIBLE
		animRecord.reset()
		Logger.log(TAG, "loadAnimText : $animId")
		pageLoaded = false

		(findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()).launch {
			var html = withContext(Dispatchers.IO) {
				readAssetTextCached("anim_text/en/$animId-template.html")
			}
			val config = withContext(Dispatchers.IO) {
				readAssetText("anim_text/en/$animId-config.txt")
			}
			// fills the %$key$% placeholders of the template from the config entries
			html = withContext(Dispatchers.IO) {
				var htmlStr = html
				try {
					val configJson = JSONArray(config)
					val length = configJson.length()
					for (i in 0 until length) {
						val item = configJson.getJSONObject(i)
						val itemId = item.optString("id")
						val itemType = item.optString("type")
						val defaultValue = item.optString("default")
						val predefiend = item.optString("predefiend")

						// For id "c" and predefiend "red,blue", %$c-0$% becomes red and %$c-1$%
						// becomes blue.
						if (!TextUtils.isEmpty(predefiend)) {
							val predefiends = predefiend.split(",")
							predefiends.forEachIndexed { index, s ->
								htmlStr = htmlStr.replace("%\$${itemId}-${index}\$%", s)
							}
						}

						// For type "10", text "a<b" is inserted as "a&lt;b". Type "60" fills the
						// font placeholders and sets %$h$% to 1.
						if (TextUtils.equals(itemType, "10")) {
							htmlStr = htmlStr.replace("%\$${itemId}\$%", TextUtils.htmlEncode(text))
						} else if (TextUtils.equals(itemType, "60")) {
							htmlStr = htmlStr.replace("%\$h\$%", "1")
							htmlStr = htmlStr.replace("%\$assetsName\$%", fontAssetsName)
							htmlStr = htmlStr.replace("%\$${itemId}\$%", fontName)
						} else {
							htmlStr = htmlStr.replace("%\$${itemId}\$%", defaultValue)
						}
					}
				} catch (e: JSONException) {
					Logger.log(TAG, "Load Error -> $animId")
					e.printStackTrace()
				}
				return@withContext htmlStr
			}
			// The base URL makes relative paths in the template resolve under the anim_text assets
			// folder.
			binding.animWebview.loadDataWithBaseURL(
				"file:///android_asset/anim_text/",
				html, "text/html", "UTF-8", null
			)
			removeCallbacks(showRunnable)
			removeCallbacks(hideRunnable)
			// The loading overlay shows at once and hides 550 ms later, whether or not the page
			// has finished.
			post(showRunnable)
			postDelayed(hideRunnable, 550)
		}
	}

	/**
	 * Runs only when the recorder is in state 0. Success means result 0, and the bytes are passed
	 * through unchanged.
	 */
	fun playAnim(callback: ResultCallback?) {
		// state 0: idle
		if (animRecord.state != 0) {
			return
		}
		// Each call replaces the recorder's listener, so only the latest callback is notified.
		animRecord.setListener(object : CustomObteniaViewRecord.RecordListener {
			override fun onProgress(progress: Float) {
			}

			override fun onStart() {
			}

			override fun onComplete(result: Int, data: ByteArray?) {
				callback?.onResult(result == 0, data)
			}

		})
		animRecord.startRecord()
	}

	private fun showLayer() {
		binding.loading.visibility = View.VISIBLE
	}

	private fun hideLayer() {
		binding.loading.visibility = View.INVISIBLE
	}

	fun destroyWebView() {
		binding.animWebview.destroy()
	}

	interface ResultCallback {
		fun onResult(success: Boolean, data: ByteArray?)
	}

	/**
	 * Reads the config on IO and calls onText on the main thread once for each type "10" item. It
	 * may therefore be called several times, or not at all.
	 */
	fun superManLoadDefaultText(animId: Int, onText: ((String) -> Unit)?) {
		(findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()).launch(Dispatchers.IO) {

			try {
				val config = readAssetText("anim_text/en/$animId-config.txt")
				val configJson = JSONArray(config)
				val length = configJson.length()
				for (i in 0 until length) {
					val item = configJson.getJSONObject(i)
					val itemId = item.optString("id")
					val itemType = item.optString("type")
					val defaultValue = item.optString("default")
					val predefiend = item.optString("predefiend")

					if (TextUtils.equals(itemType, "10")) {
						withContext(Dispatchers.Main) {
							onText?.invoke(defaultValue ?: "")
						}
					}
				}
			} catch (e: JSONException) {
				Logger.log(TAG, "Load Error -> $animId")
				e.printStackTrace()
			}
		}
	}
}
