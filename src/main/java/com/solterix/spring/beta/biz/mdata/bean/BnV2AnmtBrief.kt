/*
 * Carries a short record of six nullable strings and lets it pass through a Parcel, for example as
 * an Intent extra. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. Both must change together whenever a field is added, removed
 * or moved.
 */
package com.solterix.spring.beta.biz.mdata.bean

import android.os.Parcel
import android.os.Parcelable

data class BnV2AnmtBrief(var id: String?,var title:String?,
                           var subtitle:String?,var content:String?,
                           var pubtime:String?,var htmlUrl:String?) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )


    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            writeString(subtitle)
            writeString(content)
            writeString(pubtime)
            writeString(htmlUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BnV2AnmtBrief> = object : Parcelable.Creator<BnV2AnmtBrief> {
            override fun createFromParcel(source: Parcel): BnV2AnmtBrief {
                return BnV2AnmtBrief(source)
            }

            override fun newArray(size: Int): Array<BnV2AnmtBrief?> {
                return arrayOfNulls(size)
            }
        }
    }

}
