package listitem

import android.os.Parcelable

/** A sticker still downloading, shown in the pack maker's sticker list but not selectable yet. */
interface DownloadingStickerItem : Parcelable
