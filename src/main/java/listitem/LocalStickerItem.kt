package listitem

import android.os.Parcelable

/** A sticker already stored in the app's files, offered in the pack maker's sticker list. */
interface LocalStickerItem : Parcelable
