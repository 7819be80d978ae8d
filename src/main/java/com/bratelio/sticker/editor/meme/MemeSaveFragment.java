package com.bratelio.sticker.editor.meme;

import android.os.Bundle;

import androidx.annotation.Nullable;

import maker.StickerSaveFragment;

/**
 * Save step of a meme: the photo save step, with the template under "photo_template_id" and the
 * meme portal.
 */
public class MemeSaveFragment extends StickerSaveFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        args.putString("template_id", args.getString("photo_template_id"));
        args.putString("portal", "Meme");
        args.putString("classification", "meme");
        super.onCreate(savedInstanceState);
    }
}
