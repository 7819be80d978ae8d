/*
 * Screen for making a text sticker on a template image. On resume, template file names are listed
 * from the asset folder templates/subject in the background and shown in a horizontal snapping
 * gallery; picking one sets the large preview. Continue reveals the text box, a seek bar sets font
 * size and colour panels set text colour. Save snapshots the sticker panel view into a bitmap,
 * writes it as a .webp app file, records it and, when that worked, offers the pack to WhatsApp and
 * shows a tip that links to another activity.
 */
package app.sticker.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.SimpleSeekBarListener;
import com.bratelio.sticker.widgets.SimpleTextWatcher;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import task.BackgroundTask;

import app.base.BaseFragment;
import app.analytics3.Analytics;
import analytics2.EventTracker;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.DisplayUtils;
import file.FileUtils;
import app.util.GridSpacingDecoration;
import app.util.ImageLoader;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.UuidUtils;
import app.util.StringUtils;
import app.util2.Logger;

import exposure.ExposureTracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sticker.helper.FloatingButtonHelper;
import sticker.helper.LocalPackChecker;
import sticker.helper.LocalStickerHelper;
import sticker.helper.PackBoxHelper;
import sticker.helper.RedDotHelper;
import sticker.helper.WhatsAppHelper;

import app.AppContext;

public class SubjectMakerFragment extends BaseFragment
{
	/**
	 * Receives the tapped template's adapter position and its asset file name.
	 */
	interface OnTemplateClickListener
	{
		void onClick(int position, String name);
	}

	/**
	 * Indexed in step with colorPanels: panel i applies fontColors[i].
	 */
	private static final int[] fontColors = new int[]{
			R.color.tool_subject_text_black,
			R.color.tool_subject_text_red,
			R.color.tool_subject_text_blue,
			R.color.tool_subject_text_green,
			R.color.tool_subject_text_orange
	};

	private SimpleDraweeView templateImage;
	private EditText textArea;
	private View templateContainer;

	private TemplateAdapter templateAdapter;
	private View operateContainer;
	private TextView makeSuccTip;
	/**
	 * Filled in initViews from children 1..n of font_color_panel, skipping child 0.
	 */
	private ViewGroup[] colorPanels = new ViewGroup[fontColors.length];

	/**
	 * The same list instance is handed to TemplateAdapter, so refilling it in place is what the
	 * adapter displays.
	 */
	private List<String> templates = new ArrayList<>();

	/**
	 * Called from onViewCreated; every view field used by the handlers is assigned here, so they
	 * must not run before it.
	 */
	private void initViews(View root)
	{
		View saveContainer = root.findViewById(R.id.sticker_panel);

		templateImage = root.findViewById(R.id.template_img);
		textArea = root.findViewById(R.id.text_area);
		textArea.setVisibility(View.INVISIBLE);

		templateContainer= root.findViewById(R.id.template_container);
		RecyclerView galleryView = root.findViewById(R.id.template_gallery);
		LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		galleryView.setLayoutManager(layoutManager);
		galleryView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
		templateAdapter = new TemplateAdapter(getContext(), templates);
		templateAdapter.setListener((pos, name) -> onTemplateSelected(pos, name));
		new LinearSnapHelper().attachToRecyclerView(galleryView);
		galleryView.setAdapter(templateAdapter);

		root.findViewById(R.id.next_btn_1).setOnClickListener(v -> onContinueClick(v));

		final View saveBtn = root.findViewById(R.id.save_btn);
		// Save stays disabled until the text, trimmed, is non-empty; typing only "   " keeps it
		// disabled.
		saveBtn.setEnabled(false);
		TextView saveTxt = root.findViewById(R.id.save_txt);
		saveTxt.setText(R.string.add_to_whatsapp);
		textArea.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void afterTextChanged(Editable editable)
			{
				boolean enable = !StringUtils.isEmpty(StringUtils.trimToEmpty(textArea.getText().toString()));
				saveBtn.setEnabled(enable);
			}
		});
		// saveContainer (the sticker panel), not the button, is the view later captured into the
		// sticker bitmap.
		saveBtn.setOnClickListener(v -> onSaveClick(saveContainer, v));

		operateContainer = root.findViewById(R.id.operate_container);
		SeekBar seekBar = root.findViewById(R.id.font_size_bar);
		ViewGroup colorsPanel = root.findViewById(R.id.font_color_panel);
		for (int i = 0; i < colorPanels.length; i++)
		{
			// Child i + 1 of the colour panel maps to index i; each panel's own first child is the
			// selection marker toggled in onColorSelected.
			colorPanels[i] = (ViewGroup) colorsPanel.getChildAt(i + 1);
			final int idx = i;
			colorPanels[i].setOnClickListener(v -> onColorSelected(idx, v));
		}
		int maxSize = 24;
		int initTextSize = 42;
		// Text size in sp is maxSize plus progress, so progress 0 gives 24 sp and the max 36 gives
		// 60 sp.
		seekBar.setMax(36);
		seekBar.setProgress(initTextSize);
		// The listener is attached after setProgress, so the initial progress does not change the
		// text size; only later moves do.
		seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				textArea.setTextSize(Dimension.SP, maxSize + progress);
			}
		});

		makeSuccTip = root.findViewById(R.id.make_succ_tip);
		makeSuccTip.setOnClickListener(v -> onJumpClick(v));
	}

	// click op btn
	private void onContinueClick(View v)
	{
		ExposureTracker.animateShow(templateContainer, 0, null);
		ExposureTracker.animateHide(operateContainer, 0, null);
		textArea.setVisibility(View.VISIBLE);
		textArea.setBackgroundResource(R.drawable.editor_input_border);
		EventTracker.logEvent("SubjectMaker_Continue_Click");

		// Focus and the soft keyboard are requested only while the trimmed text is empty; any
		// failure there is ignored so the panel switch above still holds.
		if (StringUtils.isEmpty(StringUtils.trimToEmpty(textArea.getText().toString())))
		{
			try
			{
				textArea.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(textArea, InputMethodManager.SHOW_IMPLICIT);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	private void onColorSelected(int idx, View v)
	{
		// Only the tapped panel's marker is made visible, so exactly one colour shows as selected.
		for (ViewGroup colorPanel : colorPanels)
		{
			if (v == colorPanel)
				colorPanel.getChildAt(0).setVisibility(View.VISIBLE);
			else
				colorPanel.getChildAt(0).setVisibility(View.INVISIBLE);
		}
		textArea.setTextColor(getResources().getColor(fontColors[idx]));
	}

	private void onJumpClick(View v)
	{
		// Without an attached activity nothing happens, not even the event log.
		if (getActivity() == null)
			return;

		EventTracker.logEvent("SubjectMaker_Jump_Btn");
		// The host activity is finished after starting the next one, so back does not return to
		// this screen.
		VallaNixActivity.start(getActivity());
		getActivity().finish();
	}

	private void onTemplateSelected(int pos, String name)
	{
		// Used both for gallery taps and for auto-selecting position 0 once templates load; the
		// preview and the highlight are updated together.
		ImageLoader.setFrescoUri(templateImage, UriUtils.parseUri("asset:///templates/subject/" + name));
		templateAdapter.setSelected(pos);
	}

	private void saveSticker(View source, String text)
	{
		EventTracker.logEvent("SubjectMaker_Save_Click");

		// Focus, cursor and border are removed before capture so they do not appear in the
		// sticker; callback restores the cursor and border.
		textArea.clearFocus();
		textArea.setCursorVisible(false);
		textArea.setBackgroundResource(R.color.transparent);
		ThreadUtils.runAsync(new ThreadUtils.Task2()
		{
			// Set only after every save step succeeds; callback uses it, not its exception
			// argument, to decide success.
			String savedName;

			@Override
			public void execute() throws Exception
			{
				source.setDrawingCacheEnabled(true);
				source.buildDrawingCache();
				// The copy is taken before the drawing cache is disabled and destroyed.
				Bitmap cache = Bitmap.createBitmap(source.getDrawingCache(), 0, 0, source.getWidth(), source.getHeight());
				source.setDrawingCacheEnabled(false);
				source.destroyDrawingCache();

				try
				{
					cache = BitmapUtils.fitTo512(cache);

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					BitmapUtils.compress(cache, bos, 100.0f);

					// A random id makes each save a new file, e.g. sticker_subject_<id>.webp.
					String name = "sticker_subject_" + UuidUtils.randomId() + ".webp";
					FileUtils.writeAppFile(name, bos.toByteArray());
					LocalStickerHelper.saveSubjectStickerInfo(name, text);
					LocalStickerHelper.insertNewSticker(name);
					RedDotHelper.instance.markTabMineRedDot();
					RedDotHelper.instance.markNavMineRedDot();
					// Assigned last, so a throw in any earlier step leaves it null, even if the
					// file was already written.
					savedName = name;
				}
				catch (Throwable e)
				{
					Logger.error("SubjectFragment", e);
				}
				// Runs after both success and failure, since the catch above swallows every
				// Throwable.
				BitmapUtils.recycleAll(cache);
			}

			@Override
			public void callback(Exception e)
			{
				textArea.setBackgroundResource(R.drawable.editor_input_border);
				textArea.setCursorVisible(true);
				if (!TextUtils.isEmpty(savedName))
				{
					EventTracker.logEventWithParams("Subject_Add_Succ", Analytics.newParams().param("text", text).build());
					StickerPack pack = PackBoxHelper.buildPacksFromPaths(savedName);
					// The pack is offered to WhatsApp only when it is built and not already added.
					if (pack != null && !LocalPackChecker.isPackAdded(AppContext.get(), pack.getIdentifier()))
					{
						WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), pack, "box");
					}
					FloatingButtonHelper.showFloatingButtonWithOption(getActivity(), true);
					ExposureTracker.fadeIn(makeSuccTip, 1, 300, 0, null);
					// The tip fades in over 300 ms and fades out about 5000 ms later.
					ThreadUtils.postDelayed(() -> fadeOutTip(), 5000);
				}
				else
				{
					EventTracker.logEventWithParams("Subject_Add_Failed", Analytics.newParams().param("text", text).build());
					ToastUtils.showShortText(getContext(), "ADD FAILED");
				}
			}

			private void fadeOutTip()
			{
				try
				{
					// Any exception from this delayed fade is swallowed.
					ExposureTracker.fadeOut(makeSuccTip, 3, 300, 0, null);

				}
				catch (Exception ignore)
				{

				}
			}
		});
	}


	@Override
	public boolean isBackEnabled()
	{
		// While the operate panel is visible, back is consumed (true): focus and the text box
		// background are dropped and the panels are animated again; otherwise false hands back
		// handling to the caller.
		if (operateContainer != null && operateContainer.getVisibility() == View.VISIBLE)
		{
			textArea.clearFocus();
			textArea.setBackground(null);
			ExposureTracker.animateHide(templateContainer, 2 , null);
			ExposureTracker.animateShow(operateContainer, 2, null);
			return true;
		}

		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Templates load once per fragment instance; a non-empty list skips reloading.
		if (!CollectionUtils.isNullOrEmpty(templates))
			return;

		loadTemplates();
	}

	private void loadTemplates()
	{
		ThreadUtils.runBackground(new BackgroundTask()
		{
			private void updateTemplates(List<String> loaded)
			{
				templates.clear();
				templates.addAll(loaded);
				templateAdapter.notifyDataSetChanged();
				// Auto-selects the first template so the preview is never blank after a load.
				onTemplateSelected(0, templates.get(0));
			}

			@Override
			public void run()
			{
				try
				{
					// This list is shared with templateAdapter, so it is refilled in place on the
					// UI thread, where the adapter is then notified. If listing the assets
					// fails, the list may stay empty and the next onResume tries again.
					final List<String> loaded = Arrays.asList(getResources().getAssets().list("templates/subject"));

					ThreadUtils.runOnUiThread(() -> updateTemplates(loaded));
				}
				catch (Exception ignore)
				{}
			}
		}, 0);
	}

	private static class TemplateViewHolder extends RecyclerView.ViewHolder
	{
		private RectSimpleDraweeView image;
		private MaterialCardView container;

		public TemplateViewHolder(@NonNull View itemView)
		{
			super(itemView);

			container = itemView.findViewById(R.id.sticker_container);
			image = itemView.findViewById(R.id.sticker_image);
			// Ratio 1.0 keeps each template thumbnail square.
			image.setRatio(1.0f);
		}

		private void bindTemplate(String name, boolean selected)
		{
			ImageLoader.setFrescoUri(image,  UriUtils.parseUri("asset:///templates/subject/" + name));

			// The selected template gets a stroke of the common_2 dimension, others 0, which is
			// the only selection highlight.
			if (selected)
				container.setStrokeWidth(DisplayUtils.getDimensionPixelSize2(R.dimen.common_2));
			else
				container.setStrokeWidth(0);
		}
	}

	private static class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder>
	{
		private Context context;
		private List<String> items;
		private OnTemplateClickListener listener;

		/**
		 * Both start at -1, meaning no item selected yet.
		 */
		private int selectedPos = -1;
		private int lastPos = -1;

		private TemplateAdapter(Context context, List<String> items)
		{
			super();

			this.context = context;
			this.items = items;
		}

		private void onItemClick(int position, String item, View v)
		{
			if (listener == null)
				return;

			listener.onClick(position, item);
		}

		@Override
		public void onBindViewHolder(@NonNull TemplateViewHolder viewHolder, int position)
		{
			String item = items.get(position);
			// The click reports the position captured at bind time.
			viewHolder.container.setOnClickListener(v -> onItemClick(position, item, v));
			viewHolder.bindTemplate(item, selectedPos == position);
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		public void setSelected(int pos)
		{
			selectedPos = pos;
			// Reselecting the current item only records it; otherwise the new and previous items
			// are rebound, e.g. selecting 2 then 5 redraws 5 and 2 and sets lastPos to 5.
			if (pos == lastPos)
				return;

			notifyItemChanged(pos);
			notifyItemChanged(lastPos);
			lastPos = pos;
		}

		@NonNull
		@Override
		public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View viewItem = LayoutInflater.from(context).inflate(R.layout.galler_sticker_item, parent, false);
			return new TemplateViewHolder(viewItem);
		}

		public void setListener(OnTemplateClickListener listener)
		{
			this.listener = listener;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_subject, container, false);
	}

	@Override
	public void onViewCreated(View root, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(root, savedInstanceState);

		initViews(root);
	}

	private void onSaveClick(View v, View btn)
	{
		// The raw text is saved untrimmed; the watcher only guaranteed it is not blank.
		String text = textArea.getText().toString();
		saveSticker(v, text);
	}
}
