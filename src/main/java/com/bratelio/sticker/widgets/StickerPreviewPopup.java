/*
 * Full-screen popup that previews a local or remote sticker image over a blurred background,
 * opening with a circular reveal from the tapped view. showPreviewWindow creates the PopupWindow
 * and passes it to createPreviewView, which builds the content and wires each button to a handler
 * that dismisses the popup before forwarding to an optional PreviewActionListener. Which buttons
 * appear depends on the path, the showDelete flag, a debug flag and a page URL stored in
 * preferences. In debug mode an extra button copies the file and registers it through
 * StickerHelper on a background task.
 */
package com.bratelio.sticker.widgets;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.DalveRo;

import task.BackgroundTask;
import app.analytics3.Analytics;
import app.config.ConfigLoader;
import app.util.DebugUtils;
import app.util.DisplayUtils;
import file.FileUtils;
import app.util.ImageHash;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util2.Logger;
import analytics2.EventTracker;
import file.FileWrapper;
import sticker.cloud.StickerHelper;
import app.AppContext;
import prefs.Preferences;

import java.io.File;

public class StickerPreviewPopup
{
	private static View createPreviewView(Activity activity, View anchor, String filePath, boolean showDelete, PopupWindow pop, PreviewActionListener l)
	{
		View popView = LayoutInflater.from(activity).inflate(R.layout.sticker_preview_pop, null);
		// Network URLs load directly; any other path is resolved through StickerPackLoader.
		Uri previewUri = URLUtil.isNetworkUrl(filePath) ? UriUtils.parseUri(filePath) : StickerPackLoader.getStickerFileUri(filePath);

		SimpleDraweeView previewImage = popView.findViewById(R.id.sticker_preview_image);
		ViewGroup.LayoutParams params = previewImage.getLayoutParams();
		// Decoding is resized to the preview's width and height from its inflated layout params.
		com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(previewUri).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(params.width, params.height)).build();
		// Animated stickers autoplay only when the config loader allows it; passing the old
		// controller lets Fresco reuse it.
		DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled()).setOldController(previewImage.getController()).build();
		previewImage.setController(controller);
		View actionLayout = popView.findViewById(R.id.action_layout);
		// Actions show only for paths starting with "sticker_"; the page URL check below can still
		// hide the whole row.
		if(StringUtils.isStartWith(filePath, "sticker_"))
		{
			actionLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			actionLayout.setVisibility(View.INVISIBLE);
		}
		if(showDelete) popView.findViewById(R.id.del_btn).setVisibility(View.VISIBLE);
		else popView.findViewById(R.id.del_btn).setVisibility(View.GONE);

		if(DebugUtils.isDebugModeFlag()) popView.findViewById(R.id.export_btn).setVisibility(View.VISIBLE);
		else popView.findViewById(R.id.export_btn).setVisibility(View.GONE);
		// The related-page URL is stored under "page_url_" plus the path; with none, the related
		// button hides, and the whole action row hides too unless delete is allowed.
		String pageUrl = Preferences.getInstance().getString("page_url_" + filePath);
		if(TextUtils.isEmpty(pageUrl))
		{
			popView.findViewById(R.id.related_btn).setVisibility(View.GONE);
			if(!showDelete)
				actionLayout.setVisibility(View.GONE);
		}
		else
		{
			popView.findViewById(R.id.related_btn).setVisibility(View.VISIBLE);
		}

		// Each handler gets the popup so it can dismiss it before calling the listener, which may
		// be null.
		popView.findViewById(R.id.del_btn).setOnClickListener(view -> onDeleteClick(pop, l, filePath, view));
		popView.findViewById(R.id.related_btn).setOnClickListener(view -> onRelatedClick(pop, l, filePath, pageUrl, view));
		popView.findViewById(R.id.export_btn).setOnClickListener(view -> onExportClick(pop, l, filePath, view));
		popView.findViewById(R.id.share_btn).setOnClickListener(view -> onShareClick(pop, l, filePath, view));
		// Taps that no button handles, such as on the background, only dismiss the popup.
		popView.setOnClickListener(view -> onDismissClick(pop, view));

		popView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View v)
			{
				//todo 是否可以封装共用
				int maxSize = Math.max(IoUtils.getScreenWidth(activity), IoUtils.getScreenHeight(activity));
				// The reveal is centered on the anchor's middle, taken from its location in the
				// window, and grows from radius 0 to the larger screen dimension.
				int[] midPos = new int[2];
				anchor.getLocationInWindow(midPos);
				Animator circleAnim = ViewAnimationUtils.createCircularReveal(popView, midPos[0] + anchor.getWidth() / 2, midPos[1] + anchor.getHeight() / 2,
				                                                              0,
				                                                              maxSize);
				circleAnim.start();
			}

			@Override
			public void onViewDetachedFromWindow(View v)
			{

			}
		});

		// The upload button does not dismiss the popup and does not involve the listener.
		if(DebugUtils.isDebugModeFlag())
		{
			View uploadAsWaBtn = popView.findViewById(R.id.upload_as_wa);
			uploadAsWaBtn.setVisibility(View.VISIBLE);
			uploadAsWaBtn.setOnClickListener(view -> onUploadClick(filePath, view));
		}
		return popView;
	}

	private static void onDeleteClick(PopupWindow pop, PreviewActionListener l, String filePath, View unused)
	{
		pop.dismiss();

		if(l != null) l.onDelete(filePath);
	}

	private static void onRelatedClick(PopupWindow pop, PreviewActionListener l, String filePath, String pageUrl, View unused)
	{
		pop.dismiss();

		// The keyword is read from preferences under "keyword_" plus the path at click time, while
		// pageUrl was read when the view was built.
		if(l != null) l.onRelated(Preferences.getInstance().getString("keyword_" + filePath)
				, pageUrl);
	}

	private static void onExportClick(PopupWindow pop, PreviewActionListener l, String filePath, View unused)
	{
		pop.dismiss();

		if(l != null) l.onExport(filePath);
	}

	private static void onShareClick(PopupWindow pop, PreviewActionListener l, String filePath, View unused)
	{
		pop.dismiss();

		if(l != null) l.onShare(filePath);
	}

	public static void showPreviewWindow(Activity activity, View containerView, String sourceFlag, View anchor, boolean showDelete, String filePath, PreviewActionListener actionListener){
		// The anchor is only the initial content for construction; setContentView below replaces
		// it before the window is shown.
		PopupWindow pop = new PopupWindow(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setClippingEnabled(false);
		pop.setFocusable(true);
		pop.setTouchable(true);
		// With a background drawable set and outside touches enabled, touches outside the content
		// dismiss the window.
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
		View popView = createPreviewView(activity, anchor, filePath, showDelete, pop, actionListener);
		pop.setContentView(popView);

		DisplayUtils.blurBackground(activity, popView);

		// With no container, the popup is centered over the activity's decor view.
		pop.showAtLocation(containerView == null ? activity.getWindow().getDecorView() : containerView, Gravity.CENTER, 0, 0);

		// String.valueOf turns a null sourceFlag into "null" in the logged portal parameter.
		EventTracker.logEventWithParams("StickerPop_Show", Analytics.newParams().put("portal", String.valueOf(sourceFlag)).build());
	}

	private static void onDismissClick(PopupWindow pop, View unused)
	{
		pop.dismiss();
	}

	private static void onUploadClick(String filePath, View unused)
	{
		uploadAsWhatsApp(filePath);
	}

	public interface PreviewActionListener
	{
		void onDelete(String filePath);

		void onRelated(String keyword, String pageUrl);

		void onExport(String filePath);

		void onShare(String filePath);
	}

	/**
	 * Both public shortcuts always show the delete button; they differ only in the view the popup
	 * is shown over.
	 */
	public static void showPreview(Activity activity, String sourceFlag, View anchor, String filePath, PreviewActionListener actionListener){
		showPreviewWindow(activity, null, sourceFlag, anchor, true, filePath, actionListener);
	}

	public static void showPreviewAnchored(Activity activity, View containerView, String sourceFlag, View anchor, String filePath, PreviewActionListener actionListener){
		showPreviewWindow(activity, containerView, sourceFlag, anchor, true, filePath, actionListener);
	}

	private static void uploadAsWhatsApp(String filePath)
	{
		ThreadUtils.execute(new BackgroundTask()
		{
			@Override
			public void run()
			{
				// Only local files can be copied, so a network URL ends the task with a toast.
				if(URLUtil.isNetworkUrl(filePath)){
					ToastUtils.showLongText(AppContext.getContext(), "This is not in sdcard");
					return;
				}

				// The copy goes to stickers/upload under FileUtils.externalPath with the source's
				// file name, so two sources with the same name share one destination path.
				String dir = FileUtils.externalPath + File.separator + "stickers" + File.separator + "upload";
				FileUtils.createDirs(dir);
				String dstFilePath = dir + File.separator + new File(filePath).getName();
				Logger.log("StickerPopWindow", "uploadAsWA: " + dstFilePath);

				FileUtils.copyFileToExt(filePath, dstFilePath);

				File f = new File(dstFilePath);

				// The record describes the copy, not the source: its path, the current user's name
				// as author, modification time, size, MD5 and image fingerprint.
				DalveRo s = new DalveRo();
				s.setPath(f.getAbsolutePath());
				s.setAuthor(UserCenter.getInstance().getCurrentUser().getName());
				s.setCreateTime(f.lastModified());
				s.setSize(f.length());
				String md5 = IoUtils.getFileMd5(f);
				s.setFingerPrint(ImageHash.fingerPrintByPath(s.getPath()));
				s.setMd5(md5);
				s.setInternalFileName("sticker_wa_" + s.obtainStickerKey() + ".webp");

				// The sticker id is the path FileWrapper gives for the internal name, with every
				// ".webp" removed.
				String id = FileWrapper.fromPath(s.getInternalFileName()).getPath().replace(".webp", "");
				Logger.log("StickerPopWindow", "uploadAsWA: path=" + s.getPath() + "; stickerId=" + id);

				// The copy is passed to StickerHelper tagged "download" and "whatsapp", then a
				// toast reports the id.
				StickerHelper.operateSticker(s.getPath(), "", id, null, null, null, true, "download", "whatsapp");
				ToastUtils.showLongText(AppContext.getContext(), "Upload success, id=" + id);
			}
		}, 0);
	}
}
