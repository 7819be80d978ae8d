/*
 * Gives the emotion editor screen one object with a typed field for each view it uses, so callers
 * read fields instead of repeating id lookups. A binding is built either by inflate, which
 * inflates the layout and hands its root to bind, or by calling bind on a root that was inflated
 * elsewhere. bind checks the required views one by one in a fixed order and throws on the first
 * one missing. When all of them are found, the private constructor stores them and then looks up a
 * further group of views whose results it does not check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolDerivativeView;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;

/**
 * A view binding class for the layout file {@code fragment_emotion_editor.xml}.
 */
public final class EmotionEditorBinding implements ViewBinding {
    /**
     * Root of the inflated layout and the value getRoot returns. bind passes the same object again
     * as rootFrame, so both fields hold one FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /** Current id: {@value  com.style.sticker.R.id#anim_container} */
    @NonNull
    public final CardView animContainer;

    /** Current id: {@value  com.style.sticker.R.id#bottom_container} */
    @NonNull
    public final LinearLayout bottomContainer;

    /** Current id: {@value  com.style.sticker.R.id#bottom_pannel} */
    @NonNull
    public final ConstraintLayout bottomPannel;

    /** Current id: {@value  com.style.sticker.R.id#bubble_container} */
    @NonNull
    public final FrameLayout bubbleContainer;

    /** Current id: {@value  com.style.sticker.R.id#close_btn} */
    @NonNull
    public final ImageView closeBtn;

    /** Current id: {@value  com.style.sticker.R.id#edit1} */
    @NonNull
    public final TextView edit1;

    /** Current id: {@value  com.style.sticker.R.id#edit2} */
    @NonNull
    public final TextView edit2;

    /** Current id: {@value  com.style.sticker.R.id#edit3} */
    @NonNull
    public final TextView edit3;

    /** Current id: {@value  com.style.sticker.R.id#edit4} */
    @NonNull
    public final TextView edit4;

    /** Current id: {@value  com.style.sticker.R.id#edit_button} */
    @NonNull
    public final CardView editButton;

    /** Current id: {@value  com.style.sticker.R.id#mask1} */
    @NonNull
    public final View mask1;

    /** Current id: {@value  com.style.sticker.R.id#mask2} */
    @NonNull
    public final View mask2;

    /** Current id: {@value  com.style.sticker.R.id#mask3} */
    @NonNull
    public final View mask3;

    /** Current id: {@value  com.style.sticker.R.id#mask4} */
    @NonNull
    public final View mask4;

    /** Current id: {@value  com.style.sticker.R.id#meme_btn1} */
    @NonNull
    public final ImageView memeBtn1;

    /** Current id: {@value  com.style.sticker.R.id#meme_btn2} */
    @NonNull
    public final ImageView memeBtn2;

    /** Current id: {@value  com.style.sticker.R.id#meme_btn3} */
    @NonNull
    public final ImageView memeBtn3;

    /** Current id: {@value  com.style.sticker.R.id#meme_btn4} */
    @NonNull
    public final ImageView memeBtn4;

    /** Current id: {@value  com.style.sticker.R.id#meme_container1} */
    @NonNull
    public final FrameLayout memeContainer1;

    /** Current id: {@value  com.style.sticker.R.id#meme_container2} */
    @NonNull
    public final FrameLayout memeContainer2;

    /** Current id: {@value  com.style.sticker.R.id#meme_container3} */
    @NonNull
    public final FrameLayout memeContainer3;

    /** Current id: {@value  com.style.sticker.R.id#meme_container4} */
    @NonNull
    public final FrameLayout memeContainer4;

    /** Current id: {@value  com.style.sticker.R.id#meme_shadow1} */
    @NonNull
    public final ImageView memeShadow1;

    /** Current id: {@value  com.style.sticker.R.id#meme_shadow2} */
    @NonNull
    public final ImageView memeShadow2;

    /** Current id: {@value  com.style.sticker.R.id#meme_shadow3} */
    @NonNull
    public final ImageView memeShadow3;

    /** Current id: {@value  com.style.sticker.R.id#meme_shadow4} */
    @NonNull
    public final ImageView memeShadow4;

    /** Current id: {@value  com.style.sticker.R.id#next_btn} */
    @NonNull
    public final TextView nextBtn;

    /** Current id: {@value  com.style.sticker.R.id#photo_button} */
    @NonNull
    public final CardView photoButton;

    /** Current id: {@value  com.style.sticker.R.id#photo_button_bg} */
    @NonNull
    public final ImageView photoButtonBg;

    /** Current id: {@value  com.style.sticker.R.id#preview} */
    @NonNull
    public final SimpleDraweeView preview;

    /** Current id: {@value  com.style.sticker.R.id#preview1} */
    @NonNull
    public final SimpleDraweeView preview1;

    /** Current id: {@value  com.style.sticker.R.id#preview2} */
    @NonNull
    public final SimpleDraweeView preview2;

    /** Current id: {@value  com.style.sticker.R.id#preview3} */
    @NonNull
    public final SimpleDraweeView preview3;

    /** Current id: {@value  com.style.sticker.R.id#preview4} */
    @NonNull
    public final SimpleDraweeView preview4;

    /** Current id: {@value  com.style.sticker.R.id#refresh_button} */
    @NonNull
    public final FrameLayout refreshButton;

    /** Current id: {@value  com.style.sticker.R.id#refresh_icon} */
    @NonNull
    public final ImageView refreshIcon;

    /** Current id: {@value  com.style.sticker.R.id#refresh_state_button} */
    @NonNull
    public final CardView refreshStateButton;

    /** Current id: {@value  com.style.sticker.R.id#ring_button} */
    @NonNull
    public final ImageView ringButton;

    /** Current id: {@value  com.style.sticker.R.id#ring_preview} */
    @NonNull
    public final SimpleDraweeView ringPreview;

    /** The root view itself. */
    @NonNull
    public final FrameLayout rootFrame;

    /** Current id: {@value  com.style.sticker.R.id#tap_item} */
    @NonNull
    public final TextView tapItem;

    /** Current id: {@value  androidx.media.R.id#text} */
    @NonNull
    public final StyleEditText text;

    /** Current id: {@value  com.style.sticker.R.id#text1} */
    @NonNull
    public final StyleEditText text1;

    /** Current id: {@value  androidx.media.R.id#text2} */
    @NonNull
    public final StyleEditText text2;

    /** Current id: {@value  com.style.sticker.R.id#text3} */
    @NonNull
    public final StyleEditText text3;

    /** Current id: {@value  com.style.sticker.R.id#text4} */
    @NonNull
    public final StyleEditText text4;

    /** Current id: {@value  com.style.sticker.R.id#title_area} */
    @NonNull
    public final ConstraintLayout titleArea;

    /** Current id: {@value  com.style.sticker.R.id#tool_derivate} */
    @NonNull
    public final ToolDerivativeView toolDerivate;

    /** Current id: {@value  com.style.sticker.R.id#top_container} */
    @NonNull
    public final LinearLayout topContainer;

    /** Views of the editor that came after the fields above, found by id in the same layout. */
    public final ConstraintLayout previewArea;

    /**
     * Set by an unchecked findViewById in the constructor, so it is null when the layout has no
     * view with this id, unlike the fields that bind verifies.
     */
    public final FrameLayout actionPanel;

    /**
     * Unchecked like actionPanel: callers must test for null before using it.
     */
    public final TextView bubbleTip;

    /**
     * Unchecked lookup; null if no view in the tree carries the fly_container id.
     */
    public final FrameLayout flyContainer;

    /**
     * Unchecked lookup; if the id matches a view that is not a SimpleDraweeView, the implicit cast
     * in the constructor throws ClassCastException.
     */
    public final SimpleDraweeView flyPreview;

    /**
     * Unchecked lookup, typed as StyleEditText; a null result is stored as is.
     */
    public final StyleEditText flyText;

    /**
     * Unchecked lookup; may be null.
     */
    public final FrameLayout ringContainer;

    /**
     * Unchecked lookup; may be null.
     */
    public final View extraSpace;

    private EmotionEditorBinding(@NonNull FrameLayout rootView, @NonNull CardView animContainer,
            @NonNull LinearLayout bottomContainer, @NonNull ConstraintLayout bottomPannel,
            @NonNull FrameLayout bubbleContainer, @NonNull ImageView closeBtn,
            @NonNull TextView edit1, @NonNull TextView edit2, @NonNull TextView edit3,
            @NonNull TextView edit4, @NonNull CardView editButton, @NonNull View mask1,
            @NonNull View mask2, @NonNull View mask3, @NonNull View mask4,
            @NonNull ImageView memeBtn1, @NonNull ImageView memeBtn2, @NonNull ImageView memeBtn3,
            @NonNull ImageView memeBtn4, @NonNull FrameLayout memeContainer1,
            @NonNull FrameLayout memeContainer2, @NonNull FrameLayout memeContainer3,
            @NonNull FrameLayout memeContainer4, @NonNull ImageView memeShadow1,
            @NonNull ImageView memeShadow2, @NonNull ImageView memeShadow3,
            @NonNull ImageView memeShadow4, @NonNull TextView nextBtn,
            @NonNull CardView photoButton, @NonNull ImageView photoButtonBg,
            @NonNull SimpleDraweeView preview, @NonNull SimpleDraweeView preview1,
            @NonNull SimpleDraweeView preview2, @NonNull SimpleDraweeView preview3,
            @NonNull SimpleDraweeView preview4, @NonNull FrameLayout refreshButton,
            @NonNull ImageView refreshIcon, @NonNull CardView refreshStateButton,
            @NonNull ImageView ringButton, @NonNull SimpleDraweeView ringPreview,
            @NonNull FrameLayout rootFrame, @NonNull TextView tapItem, @NonNull StyleEditText text,
            @NonNull StyleEditText text1, @NonNull StyleEditText text2, @NonNull StyleEditText text3,
            @NonNull StyleEditText text4, @NonNull ConstraintLayout titleArea,
            @NonNull ToolDerivativeView toolDerivate, @NonNull LinearLayout topContainer) {
        this.rootView = rootView;
        this.animContainer = animContainer;
        this.bottomContainer = bottomContainer;
        this.bottomPannel = bottomPannel;
        this.bubbleContainer = bubbleContainer;
        this.closeBtn = closeBtn;
        this.edit1 = edit1;
        this.edit2 = edit2;
        this.edit3 = edit3;
        this.edit4 = edit4;
        this.editButton = editButton;
        this.mask1 = mask1;
        this.mask2 = mask2;
        this.mask3 = mask3;
        this.mask4 = mask4;
        this.memeBtn1 = memeBtn1;
        this.memeBtn2 = memeBtn2;
        this.memeBtn3 = memeBtn3;
        this.memeBtn4 = memeBtn4;
        this.memeContainer1 = memeContainer1;
        this.memeContainer2 = memeContainer2;
        this.memeContainer3 = memeContainer3;
        this.memeContainer4 = memeContainer4;
        this.memeShadow1 = memeShadow1;
        this.memeShadow2 = memeShadow2;
        this.memeShadow3 = memeShadow3;
        this.memeShadow4 = memeShadow4;
        this.nextBtn = nextBtn;
        this.photoButton = photoButton;
        this.photoButtonBg = photoButtonBg;
        this.preview = preview;
        this.preview1 = preview1;
        this.preview2 = preview2;
        this.preview3 = preview3;
        this.preview4 = preview4;
        this.refreshButton = refreshButton;
        this.refreshIcon = refreshIcon;
        this.refreshStateButton = refreshStateButton;
        this.ringButton = ringButton;
        this.ringPreview = ringPreview;
        this.rootFrame = rootFrame;
        this.tapItem = tapItem;
        this.text = text;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.titleArea = titleArea;
        this.toolDerivate = toolDerivate;
        this.topContainer = topContainer;
        // These lookups search rootView and all views below it and return null on a miss. Nothing
        // checks the results, so a missing view leaves its field null instead of failing the way
        // bind does. They use the same rootView that getRoot returns.
        this.previewArea = rootView.findViewById(R.id.preview_area);
        this.actionPanel = rootView.findViewById(R.id.action_panel);
        this.bubbleTip = rootView.findViewById(R.id.bubble_tip);
        this.flyContainer = rootView.findViewById(R.id.fly_container);
        this.flyPreview = rootView.findViewById(R.id.fly_preview);
        this.flyText = rootView.findViewById(R.id.fly_text);
        this.ringContainer = rootView.findViewById(R.id.ring_container);
        this.extraSpace = rootView.findViewById(R.id.extra_space);
    }

    /**
     * Meets the ViewBinding contract by returning the outermost view of the layout, which is the
     * same object as rootFrame.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Builds a new view tree from fragment_emotion_editor on every call and binds it. When
     * attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static EmotionEditorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot set to false lets the inflater take layout params from
        // parent, if one is given. The call then returns the layout's own root rather than parent,
        // and that root is what bind needs.
        View root = inflater.inflate(R.layout.fragment_emotion_editor, parent, false);
        // The view is attached here by hand, after inflation, so attaching does not change which
        // view goes to bind.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind can still throw here if the inflated layout lacks any required id.
        return bind(root);
    }

    /**
     * Checks each required view in a fixed order and returns a binding only if all are present.
     * rootView must be a FrameLayout, or the cast taken after the ring_preview lookup throws
     * ClassCastException.
     */
    @NonNull
    public static EmotionEditorBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that the id set just before a failed lookup
        // survives the break and can name the missing view.
        int id;
        // A labeled block, not a loop. Each break missingId skips every later lookup and the
        // return, and jumps to the throw after the block. The only way the block ends normally is
        // through its return.
        missingId: {
            // If anim_container is found but bottom_container is not, id still holds
            // R.id.bottom_container when that break runs, so the exception names bottom_container.
            id = R.id.anim_container;
            CardView animContainer = ViewBindings.findChildViewById(rootView, id);
            if (animContainer == null) {
                break missingId;
            }

            id = R.id.bottom_container;
            LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.bottom_pannel;
            ConstraintLayout bottomPannel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPannel == null) {
                break missingId;
            }

            id = R.id.bubble_container;
            FrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
            if (bubbleContainer == null) {
                break missingId;
            }

            id = R.id.close_btn;
            ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            // edit1 to edit4 are checked in sequence. If only edit3 is absent, edit1 and edit2
            // pass and the error names edit3.
            id = R.id.edit1;
            TextView edit1 = ViewBindings.findChildViewById(rootView, id);
            if (edit1 == null) {
                break missingId;
            }

            id = R.id.edit2;
            TextView edit2 = ViewBindings.findChildViewById(rootView, id);
            if (edit2 == null) {
                break missingId;
            }

            id = R.id.edit3;
            TextView edit3 = ViewBindings.findChildViewById(rootView, id);
            if (edit3 == null) {
                break missingId;
            }

            id = R.id.edit4;
            TextView edit4 = ViewBindings.findChildViewById(rootView, id);
            if (edit4 == null) {
                break missingId;
            }

            id = R.id.edit_button;
            CardView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            // The mask views are typed as plain View, so any view with these ids passes the check
            // whatever its class.
            id = R.id.mask1;
            View mask1 = ViewBindings.findChildViewById(rootView, id);
            if (mask1 == null) {
                break missingId;
            }

            id = R.id.mask2;
            View mask2 = ViewBindings.findChildViewById(rootView, id);
            if (mask2 == null) {
                break missingId;
            }

            id = R.id.mask3;
            View mask3 = ViewBindings.findChildViewById(rootView, id);
            if (mask3 == null) {
                break missingId;
            }

            id = R.id.mask4;
            View mask4 = ViewBindings.findChildViewById(rootView, id);
            if (mask4 == null) {
                break missingId;
            }

            // memeBtn, memeContainer and memeShadow are each checked in four numbered steps. When
            // several are missing, the message names the first one in this order.
            id = R.id.meme_btn1;
            ImageView memeBtn1 = ViewBindings.findChildViewById(rootView, id);
            if (memeBtn1 == null) {
                break missingId;
            }

            id = R.id.meme_btn2;
            ImageView memeBtn2 = ViewBindings.findChildViewById(rootView, id);
            if (memeBtn2 == null) {
                break missingId;
            }

            id = R.id.meme_btn3;
            ImageView memeBtn3 = ViewBindings.findChildViewById(rootView, id);
            if (memeBtn3 == null) {
                break missingId;
            }

            id = R.id.meme_btn4;
            ImageView memeBtn4 = ViewBindings.findChildViewById(rootView, id);
            if (memeBtn4 == null) {
                break missingId;
            }

            id = R.id.meme_container1;
            FrameLayout memeContainer1 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer1 == null) {
                break missingId;
            }

            id = R.id.meme_container2;
            FrameLayout memeContainer2 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer2 == null) {
                break missingId;
            }

            id = R.id.meme_container3;
            FrameLayout memeContainer3 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer3 == null) {
                break missingId;
            }

            id = R.id.meme_container4;
            FrameLayout memeContainer4 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer4 == null) {
                break missingId;
            }

            id = R.id.meme_shadow1;
            ImageView memeShadow1 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow1 == null) {
                break missingId;
            }

            id = R.id.meme_shadow2;
            ImageView memeShadow2 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow2 == null) {
                break missingId;
            }

            id = R.id.meme_shadow3;
            ImageView memeShadow3 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow3 == null) {
                break missingId;
            }

            id = R.id.meme_shadow4;
            ImageView memeShadow4 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow4 == null) {
                break missingId;
            }

            id = R.id.next_btn;
            TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextBtn == null) {
                break missingId;
            }

            id = R.id.photo_button;
            CardView photoButton = ViewBindings.findChildViewById(rootView, id);
            if (photoButton == null) {
                break missingId;
            }

            id = R.id.photo_button_bg;
            ImageView photoButtonBg = ViewBindings.findChildViewById(rootView, id);
            if (photoButtonBg == null) {
                break missingId;
            }

            // preview is checked before preview1 to preview4. If both preview and preview2 are
            // missing, the message names preview, because the break happens before preview2 is
            // looked up.
            id = R.id.preview;
            SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.preview1;
            SimpleDraweeView preview1 = ViewBindings.findChildViewById(rootView, id);
            if (preview1 == null) {
                break missingId;
            }

            id = R.id.preview2;
            SimpleDraweeView preview2 = ViewBindings.findChildViewById(rootView, id);
            if (preview2 == null) {
                break missingId;
            }

            id = R.id.preview3;
            SimpleDraweeView preview3 = ViewBindings.findChildViewById(rootView, id);
            if (preview3 == null) {
                break missingId;
            }

            id = R.id.preview4;
            SimpleDraweeView preview4 = ViewBindings.findChildViewById(rootView, id);
            if (preview4 == null) {
                break missingId;
            }

            id = R.id.refresh_button;
            FrameLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.refresh_icon;
            ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
            if (refreshIcon == null) {
                break missingId;
            }

            id = R.id.refresh_state_button;
            CardView refreshStateButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshStateButton == null) {
                break missingId;
            }

            id = R.id.ring_button;
            ImageView ringButton = ViewBindings.findChildViewById(rootView, id);
            if (ringButton == null) {
                break missingId;
            }

            // This is the last lookup before the root cast, so a root of the wrong type is
            // detected only after every lookup above has succeeded.
            id = R.id.ring_preview;
            SimpleDraweeView ringPreview = ViewBindings.findChildViewById(rootView, id);
            if (ringPreview == null) {
                break missingId;
            }

            // The root itself is not looked up by id. It is cast and stored as rootFrame with no
            // null check.
            FrameLayout rootFrame = (FrameLayout) rootView;

            id = R.id.tap_item;
            TextView tapItem = ViewBindings.findChildViewById(rootView, id);
            if (tapItem == null) {
                break missingId;
            }

            // This id, and the one for text2, comes from androidx.media.R rather than the app's R.
            // The lookup matches any view in the layout with that id value, and on failure
            // getResourceName names it under that package.
            id = androidx.media.R.id.text;
            StyleEditText text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.text1;
            StyleEditText text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            // Same source of id as text, unlike text1, text3 and text4.
            id = androidx.media.R.id.text2;
            StyleEditText text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) {
                break missingId;
            }

            id = R.id.text3;
            StyleEditText text3 = ViewBindings.findChildViewById(rootView, id);
            if (text3 == null) {
                break missingId;
            }

            id = R.id.text4;
            StyleEditText text4 = ViewBindings.findChildViewById(rootView, id);
            if (text4 == null) {
                break missingId;
            }

            id = R.id.title_area;
            ConstraintLayout titleArea = ViewBindings.findChildViewById(rootView, id);
            if (titleArea == null) {
                break missingId;
            }

            id = R.id.tool_derivate;
            ToolDerivativeView toolDerivate = ViewBindings.findChildViewById(rootView, id);
            if (toolDerivate == null) {
                break missingId;
            }

            // Last required lookup. Getting past it means no check above broke out of the block.
            id = R.id.top_container;
            LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. rootFrame fills both the rootView
            // and rootFrame parameters, so getRoot and the rootFrame field return the same view.
            return new EmotionEditorBinding(rootFrame, animContainer, bottomContainer,
                    bottomPannel, bubbleContainer, closeBtn, edit1, edit2, edit3, edit4, editButton,
                    mask1, mask2, mask3, mask4, memeBtn1, memeBtn2, memeBtn3, memeBtn4,
                    memeContainer1, memeContainer2, memeContainer3, memeContainer4, memeShadow1,
                    memeShadow2, memeShadow3, memeShadow4, nextBtn, photoButton, photoButtonBg,
                    preview, preview1, preview2, preview3, preview4, refreshButton, refreshIcon,
                    refreshStateButton, ringButton, ringPreview, rootFrame, tapItem, text, text1,
                    text2, text3, text4, titleArea, toolDerivate, topContainer);
        }
        // Runs only after a break, with id holding the first id whose lookup returned null.
        // getResourceName gives the package:type/entry form, and throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces when bind runs, as a NullPointerException whose message ends with
        // the resource name, rather than later when a null field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
