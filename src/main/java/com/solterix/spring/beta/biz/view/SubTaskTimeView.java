package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import jsc.kit.wheel.a.a;
import jsc.kit.wheel.base.b;

public class SubTaskTimeView  extends LinearLayout {
    private Context context;
    private TextView titleText;
    private TextView selectorText;
    private View selectorButton;


    private MdV2GameSubTask.Option option;

    private String[] values = new String[]{"", "", ""};

    a<b, b, b, b, b> wheelDialog = null;


    public SubTaskTimeView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /** 重置时间选择 **/
    private void resetValues() {
        selectorText.setText("");
        selectorText.setHint(context.getResources().getString(R.string.task_list_time_txt_hint));
        values[0] = "0";
        values[1] = "0";
        values[2] = "0";
        saveTextToOption();
    }




    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_time, this);
        titleText = this.findViewById(R.id.title);
        selectorButton = this.findViewById(R.id.button_selector);
        selectorText = this.findViewById(R.id.text_selector);

        SubTaskTimeView self = this;
        selectorButton.setOnClickListener((v)-> self.showWheelDialog(v));


    }

    /***
     * Show the wheelDialog.
     *
     * @param view The clicked selector view.
     */
    private void showWheelDialog(View view) {
        if(wheelDialog == null) {
            wheelDialog = new a<>(this.context);
            wheelDialog.show();
            // Config the Wheel Dialog.
            wheelDialog.setTitle(""); // The Dialog Title.
            wheelDialog.b("", null);
            SubTaskTimeView self = this;
            wheelDialog.a("", (v, item_1, item_2, item_3, item_4, item_5) -> self.onWheelSelected(v, item_1, item_2, item_3, item_4, item_5));
            wheelDialog.a(createWheelItems(24, ""), // Hour Item.
                    createWheelItems(60, ""), // Minute Item.
                    createWheelItems(60, ""),  // Second item.
                    null, // The fourth wheel is unused.
                    null // The fifth wheel is unused.
            );
        }else {
            wheelDialog.show();
        }

        // Set default selected.
        if(values.length > 2) {
            wheelDialog.a(Integer.valueOf(values[0]), // Hour Item.
                    Integer.valueOf(values[1]), // Minute Item.
                    Integer.valueOf(values[2]), // Second Item.
                    0,
                    0);
        }
    }

    /***
     * Get the user selected.
     *
     * @param v The Child View.
     * @param itemH The Hour Selected Item.
     * @param itemI The Minute Selected Item.
     * @param itemII The Second Selected Item.
     * @param itemIII The fourth wheel's Selected Item, unused.
     * @param itemIV The fifth wheel's Selected Item, unused.
     * @return boolean Always false.
     */
    private boolean onWheelSelected(View v, b itemH, b itemI, b itemII, b itemIII, b itemIV) {
        if(itemH != null) {
            values[0] = itemH.a().replace("", "");
        }
        if(itemI != null) {
            values[1] = itemI.a().replace("", "");
        }
        if(itemII != null) {
            values[2] = itemII.a().replace("", "");
        }
        String selectedText = TextUtils.join(":", values);


        selectorText.setText(selectedText);
        if(option!=null){
            saveTextToOption();
        }
        return false;
    }

    /***
     * Create zero-padded number items from 0 to num - 1.
     *
     * @param num The item count.
     * @param append The append string.
     * @return The wheel item array.
     */
    private b[] createWheelItems(int num, String append) {
        b[] items = new b[num];
        for(int i=0; i<num; i++) {
            String value = (i < 10 ? "0" : "") + i;
            items[i] = new b(value + append);
        }
        return items;
    }

    private void saveTextToOption(){
        if (option != null && option.getValue_temp()!=null){
            // 保存到options
            String optionValue = "";

            if(!selectorText.getText().toString().trim().equals("")) {
                optionValue = selectorText.getText().toString().trim();
            }
            if(option.getValue_temp().size() < 1) {
                option.getValue_temp().add(0, optionValue);
            }else {
                option.getValue_temp().set(0, optionValue);
            }


        }
    }


    public void setOption(MdV2GameSubTask.Option option) {
        this.option = option;
        titleText.setText(option.getTitle());


        if (option.getValue_temp()!=null && option.getValue_temp().size() !=0){

            if (TextUtils.isEmpty(option.getValue_temp().get(0))){
                resetValues();
            }else{
                selectorText.setText(option.getValue_temp().get(0));
                values = option.getValue_temp().get(0).split(":");
            }

        }else {
            resetValues();
        }



    }
}
