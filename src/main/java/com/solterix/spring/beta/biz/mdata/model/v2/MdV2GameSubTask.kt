/*
 * Holds one task option group and its UI state. Its option_type picks one of seven row layouts.
 * Option entries carry a title, an id and a 0/1 select flag, and SubGroupOptions gather options
 * under a subtitle with their own multi_select flag. Fields with private setters are read-only
 * outside the class, while variable, parentTaskId, value_temp, isGroupSelected and the folder
 * state can be changed by callers. getOptionsTitles turns an option list into the titles a picker
 * can show.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.model.MdDefaultEmpty
import com.solterix.spring.beta.common.util.CommonUtils

class MdV2GameSubTask : MdDefaultEmpty() {
    var isGroupSelected = false
    var variable: String? = null

    private var option_name: String? = null

    var option_type: String? = null
        private set

    var option_data: List<Option>? = null
        private set

    var option_category: List<SubGroupOptions>? = null
        private set

    var option_id: String? = null
        private set

    var parentTaskId: String? = null

    private var multi_select = 0

    var select = 0
        private set

    /**
     * Exposes option_name through CommonUtils.nullToEmpty as a non-nullable String.
     */
    val title: String
        get() = CommonUtils.nullToEmpty(option_name)
    /**
     * Picks the row layout from option_type. For example, "3" gives the location row and "7" gives
     * the count row, while an unmatched value such as "8" falls through to item_v2_empty.
     */
    override val typeItemLayoutId: Int
        get() {
            val type = CommonUtils.nullToEmpty(option_type)
            if (type != null) {
                when (type) {
                    STYLE_LABEL_GRID -> return R.layout.item_v2_task_list_label_grid
                    STYLE_SINGLE_CHOICE_WHEELER -> return R.layout.item_v2_task_list_single_choice_wheeler
                    STYLE_LOCATION -> return R.layout.item_v2_task_list_location
                    STYLE_SPEAKER -> return R.layout.item_v2_task_list_speaker
                    STYLE_LABEL_GRID_GROUPS -> return R.layout.item_v2_task_list_label_grid_groups
                    STYLE_TIME -> return R.layout.item_v2_task_list_time
                    STYLE_COUNT -> return R.layout.item_v2_task_list_count
                    else -> {
                    }
                }
            }
            return R.layout.item_v2_empty
        }
    /**
     * Only 1 means multiple choices; 0 or any other value counts as single choice.
     */
    val isMultiChoices: Boolean
        get() = multi_select == 1
    /**
     * Compares the raw option_type rather than the nullToEmpty value, so a null type gives false.
     */
    val isSingleSelectorType: Boolean
        get() = STYLE_SINGLE_CHOICE_WHEELER == option_type
    /**
     * Starts as true, so the group reads as closed until setFolderClose(false) is called.
     */
    private var isFolderedClosed = true
    fun isFolderedClosed(): Boolean {
        return isFolderedClosed
    }

    fun setFolderClose(isFolderedClosed: Boolean) {
        this.isFolderedClosed = isFolderedClosed
    }

    /**
     * 存放临时选择变量值
     */
    var value_temp = java.util.ArrayList<String>()

    class Option {
        var title: String? = null
            get() {
                return CommonUtils.nullToEmpty(field)
            }

        var id: String? = null

        var select = 0
        // Only select == 1 counts as selected, so a value of 2 reads as false; setSelect writes
        // back only 1 or 0.
        val isSelect: Boolean
            get() = select == 1

        fun setSelect(select: Boolean) {
            this.select = if (select) 1 else 0
        }

        var variable: String? = null
            private set

        var value_temp = java.util.ArrayList<String>()
    }

    /**
     * A named subgroup of options with its own multi_select flag, exposed through subTitle.
     */
    class SubGroupOptions {
        private var name: String? = null
        val subTitle: String
            get() = CommonUtils.nullToEmpty(name)

        var option_data: List<Option>? = null
            private set

        var multi_select = 0
            private set
    }

    companion object {
        /**
         * 标签网格
         */
        private const val STYLE_LABEL_GRID = "1"

        /**
         * 单项选轮
         */
        private const val STYLE_SINGLE_CHOICE_WHEELER = "2"

        /**
         * 位置
         */
        private const val STYLE_LOCATION = "3"

        /**
         * 播报
         */
        private const val STYLE_SPEAKER = "4"

        /**
         * 分类分组标签网格
         */
        private const val STYLE_LABEL_GRID_GROUPS = "5"

        /**
         * 时间
         */
        private const val STYLE_TIME = "6"

        /**
         * 计数
         */
        private const val STYLE_COUNT = "7"

        /**
         * Builds a new list of option titles in input order and skips any title that
         * CommonUtils.isNullOrEmpty rejects. When CommonUtils.isEmpty reports the list empty, the
         * result is an empty list.
         */
        fun getOptionsTitles(list: List<Option>?): List<CharSequence> {
            val titles = java.util.ArrayList<CharSequence>()
            if (!CommonUtils.isEmpty(list)) {
                for (option in list!!) {
                    if (!CommonUtils.isNullOrEmpty(option.title)) {
                        titles.add(option.title!!)
                    }
                }
            }
            return titles
        }
    }
}
