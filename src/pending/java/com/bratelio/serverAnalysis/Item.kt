/*
 * Builds an analytics record for a sticker item, filling its identity and session fields from
 * app-wide services by default, and passes it between components as a Parcelable. When the
 * companion is first initialized, it asks Firebase for the app instance id and keeps the answer in
 * a shared field that new items take as their pseudo id. Items built before that answer arrives
 * hold an empty pseudo id until fillUserPseudoId is called.
 */
package com.bratelio.serverAnalysis

import android.os.Parcel
import android.os.Parcelable
import appcontext.AppContextHolder
import appinfo.AppInfo
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.calrolin.uc.UserAccount
import com.squareup.moshi.JsonClass
import idgen.UuidGenerator
import app.util2.Logger
import servicelocator.ServiceLocator
import session.SessionIdProvider

/**
 * Default arguments are evaluated on each construction, so every item gets a fresh uuid, timestamp
 * and session id unless these are passed in; userId becomes "fake_id" when the account has none.
 */
@JsonClass(generateAdapter = true)
data class Item(
    val uuid: String = UuidGenerator.generate(),
    var timestamp: Long = System.currentTimeMillis(),
    val app: String = ServiceLocator.get(AppInfo::class.java).appId,
    val userId: String = UserAccount.instance.userId ?: "fake_id",
    var userPseudoId: String = defaultUserPseudoId,
    val sessionId: String = SessionIdProvider.generate(),
    val type: String = "sticker",
    val portal: String,
    val itemPosition: String,
    val itemId: String,
    val strategy: String,
    var openDetail: String? = null,
    var time: String? = null
) : Parcelable {

    companion object {
        /**
         * Stays empty until a fetch succeeds, and a null result also leaves it empty.
         */
        private var defaultUserPseudoId = ""

        init {
            fetchAppInstanceId()
        }

        private fun onAppInstanceIdFailure(e: Exception) {
            Logger.log("FirebaseUPId", " onFail need retry")
            // Each failure starts a new request at once, with no count or delay.
            fetchAppInstanceId()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Item> = ItemCreator()

        private fun onAppInstanceIdSuccess(it: Task<*>) {
            defaultUserPseudoId = it.result as String? ?: ""
            Logger.log("FirebaseUPId", "View firebaseUserPseudoId : ${defaultUserPseudoId}")
        }

        fun fetchAppInstanceId() {
            // The complete listener acts only on success and the failure listener only on failure,
            // so each outcome runs exactly one handler.
            FirebaseAnalytics
                .getInstance(AppContextHolder.getContext())
                .appInstanceId
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        onAppInstanceIdSuccess(it)
                    }
                }.addOnFailureListener {
                    onAppInstanceIdFailure(it)
                }
        }
    }

    fun refreshTimestamp() {
        timestamp = System.currentTimeMillis()
    }

    fun fillUserPseudoId() {
        // Only an empty id is replaced, so an id read from a parcel or set earlier is kept.
        if (userPseudoId.isEmpty()) {
            userPseudoId = defaultUserPseudoId
        }
    }

    fun copy(): Item {
        // openDetail and time are not passed, so the copy has both as null.
        return Item(uuid, timestamp, app, userId, userPseudoId, sessionId, type, portal, itemPosition, itemId, strategy)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // The write order must match the positional read order in createFromParcel, with one value
        // per constructor parameter.
        dest.writeString(uuid)
        dest.writeLong(timestamp)
        dest.writeString(app)
        dest.writeString(userId)
        dest.writeString(userPseudoId)
        dest.writeString(sessionId)
        dest.writeString(type)
        dest.writeString(portal)
        dest.writeString(itemPosition)
        dest.writeString(itemId)
        dest.writeString(strategy)
        dest.writeString(openDetail)
        dest.writeString(time)
    }

    class ItemCreator: Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            // The ten non-null strings throw if the parcel holds null for them, while openDetail
            // and time may come back null.
            return Item(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls<Item?>(size)
        }
    }
}
