/*
 * Lets the user filter a list of games handed over in the launching intent, ranking each game by
 * where the typed key occurs in its name or in the name's initials. onCreate copies the intent
 * list into games and records the longest name length. Every text change passes games, the key and
 * that length to the GameSearchFragment2 built in createFragment. Results are DeviceGameSearchItem
 * objects carrying a fixed hint string. An activity result with request code 1231 and RESULT_OK is
 * handed on to this activity's caller before it finishes.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.solterix.spring.beta.biz.fragment.v2.GameSearchFragment2
import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.InitialLetterConverter
import java.util.Locale

/**
 * Activity of device game search.
 */
class AcDeviceGameSearch : SearchBarActivity() {
    private var gameListFragment: GameSearchFragment2<BnChooseGameV4>? = null
    /**
     * Filled once in onCreate and read on every search; it keeps intent order and also holds games
     * whose name is null.
     */
    private val games = ArrayList<BnChooseGameV4>()
    /**
     * Length of the longest non-null game name; stays 0 when the list is empty or every name is
     * null.
     */
    private var maxNameLength = 0
    private var deviceId: String? = null
    private var asmKey: String? = null
    private var deviceLocationTop = 0

    companion object {}

    override fun createFragment(): Fragment {
        gameListFragment = GameSearchFragment2.create(object : GameSearchFragment2.SearchListener<BnChooseGameV4> {
            override fun search(searchKey: String, data: BnChooseGameV4, idx: Int, pos: Int): Int {
                // Returns pos unchanged when the key is empty, the name is null or nothing
                // matches. Example: name "Super Mario" with key "mario" matches at index 6, so
                // order becomes -6.
                var order = pos
                if (!CommonUtils.isAnyEmpty(searchKey) && data.gameName != null) {
                    var index = data.gameName.lowercase(Locale.getDefault()).indexOf(searchKey.lowercase(Locale.getDefault()))
                    if (index >= 0) {
                        order = -index
                    } else {
                        // fall back to matching the initials of the name
                        var pinyin = InitialLetterConverter.toInitials(data.gameName.lowercase(Locale.getDefault()))
                        index = pinyin.indexOf(searchKey.lowercase(Locale.getDefault()))
                        if (index >= 0) {
                            // Initials matches are also shifted by the absolute idx, so a hit at
                            // initials index 1 with idx 3 gives -4, while a direct name hit at
                            // index 1 gives -1.
                            order = -index - Math.abs(idx)
                        }
                    }
                }
                return order
            }

            override fun onItemSelected(item: BnChooseGameV4) {

            }

            override fun createResult(pos: Int, key: String, data: BnChooseGameV4): MdGameSearch<BnChooseGameV4> {
                return DeviceGameSearchItem(pos,key,data,pos,key,data,"请本地安装后上传")
            }
        })
        // Non-null because it was just assigned; onSearchTextChanged reads the same field with a
        // safe call and does nothing while it is null.
        return gameListFragment!!
    }

    override fun onSearchTextChanged(searchKey: String) {
        gameListFragment?.showSearchResults(games, searchKey, maxNameLength)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var req = this.intent.getParcelableArrayListExtra<BnChooseGameV4>("KEY_GAEM_SEARCH_DATA")
        if (!CommonUtils.isEmpty(req)) {
            req?.forEach {
                if (null != it.gameName) {
                    maxNameLength = Math.max(maxNameLength, it.gameName.length)
                }
                games.add(it)
            }
        }

        deviceLocationTop = intent.getIntExtra("item_v2_device_location_top", 0)
        deviceId = intent.getStringExtra("DEVID")
        asmKey = intent.getStringExtra("ASM_KEY_KEY")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1231 && Activity.RESULT_OK == resultCode) {
            setResult(resultCode, data)
            finish()
        }
    }
}
