/*
 * Shows a three-wheel province, city and district picker filled from the province.json asset, and
 * reports the chosen names to a listener on confirm. The constructor parses the asset into the
 * provinces list once. Every later call rebuilds name lists and name-keyed maps from that list.
 * The city wheel is looked up by province name and the district wheel by city name, so wheel
 * positions index into lists kept in file order.
 */
package com.solterix.spring.beta.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solterix.spring.R;
import com.solterix.spring.bean.ProvinceBean;
import com.solterix.spring.ui.view.wheel.WheelAdapter;
import com.solterix.spring.ui.view.wheel.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址选择三级联动 对话框
 */
public class AddressPickerDialog extends Dialog implements View.OnClickListener {
    private TextView confirmButton;
    private TextView cancelButton;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    /**
     * Null until loadProvinces parses the asset; every helper that derives names or maps reads it,
     * so it must be filled before initWheels runs.
     */
    private List<ProvinceBean> provinces = null;

    public interface OnAddressSelectedListener {
        /**
         * 点击确定后触发
         *
         * @param province 选中的省
         * @param city     选中的市
         * @param district 选中的区
         */
        void onAddressSelected(String province, String city, String district);
    }

    /**
     * Must be set through setListener before the user can press confirm, because the confirm
     * branch calls it directly.
     */
    private OnAddressSelectedListener listener = null;


    public AddressPickerDialog(Context context) {
        super(context, R.style.selector_dialog);
        setContentView(R.layout.layout_dg_wheel_address);
        setStatusBarColor(R.color.day_colorPrimaryDarkDim);
        // Order matters: the wheels are built from provinces, so parsing comes first, and
        // setContentView above has to precede the findViewById calls in initWheels.
        loadProvinces(context);
        initWheels(context);
    }

    /**
     * Builds a new raw list of province names in file order, so index n matches province wheel
     * position n.
     */
    private List getProvinceNames() {
        List tmp = new ArrayList();
        for (int i = 0; i < this.provinces.size(); ++i) {
            tmp.add(provinces.get(i).getName());
        }
        return tmp;
    }

    private void setStatusBarColor(int colorRes) {
        try {
            // Status bar colour exists only from API level 21, and any failure is printed and
            // ignored so the dialog still opens.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getContext().getResources().getColor(colorRes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProvinces(Context context)
    {
        //获取assets资源管理器
        AssetManager assetManager = context.getResources().getAssets();
        try {
            //通过管理器打开文件并读取
            InputStreamReader isr = new InputStreamReader(assetManager.open("province.json"));
            BufferedReader bf = new BufferedReader(isr);
            String line;
            String results = "";
            // Lines are joined with no separator, and the text goes to Gson only after the whole
            // file is read.
            while ( (line= bf.readLine()) != null)
            {
                results += line;
            }
            // An anonymous TypeToken subclass carries the generic List<ProvinceBean> type past
            // erasure, so Gson builds ProvinceBean elements.
            Type listType = new TypeToken<List<ProvinceBean>>(){}.getType();
            this.provinces = new Gson().fromJson(results, listType);
            isr.close();
            bf.close();
        } catch (IOException e) {
            // On IOException the stack trace is printed and provinces keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Maps each province name to its city names in order; a repeated province name keeps only the
     * last province's cities.
     */
    private HashMap<String, List<String>> getCityMap() {
        HashMap<String, List<String>> map = new HashMap();
        for (int i = 0; i < provinces.size(); ++i) {
            List<String> city = new ArrayList<>();
            for (int j = 0; j < provinces.get(i).getCity().size(); ++j) {
                city.add(provinces.get(i).getCity().get(j).getName());
            }
            map.put(provinces.get(i).getName(), city);
        }
        return map;
    }

    private void initWheels(Context context) {

        WheelView.WheelStyle wheelStyle = new WheelView.WheelStyle();
        wheelStyle.selectedTextSize = 13;
        wheelStyle.textSize = 13;
        this.provinceWheel = findViewById(R.id.main_wheelview);
        this.provinceWheel.setWheelAdapter(new WheelAdapter(context));
        this.provinceWheel.setSkin(WheelView.Skin.Holo);
        this.provinceWheel.setWheelData(getProvinceNames());
        this.provinceWheel.setStyle(wheelStyle);
        this.cityWheel = findViewById(R.id.sub_wheelview);
        this.cityWheel.setWheelAdapter(new WheelAdapter(context));
        this.cityWheel.setSkin(WheelView.Skin.Holo);
        // Initial city data: position 0 on the province wheel gives the first province's name, and
        // that name's list from getCityMap fills this wheel.
        this.cityWheel.setWheelData((getCityMap().get(getProvinceNames().get(provinceWheel.getCurrentPosition()))));
        this.cityWheel.setStyle(wheelStyle);
        // Each parent wheel gets child data keyed by the names it displays, matching how the
        // initial lists above are looked up.
        provinceWheel.linkChild(cityWheel);
        provinceWheel.setChildData(getCityMap());
        this.districtWheel = findViewById(R.id.child_wheelview);
        this.districtWheel.setWheelAdapter(new WheelAdapter(context));
        this.districtWheel.setSkin(WheelView.Skin.Holo);
        // Same chain one level down: province name, then its city at the city wheel's position,
        // then that city's districts from getAreaMap.
        this.districtWheel.setWheelData((getAreaMap().get(getCityMap().get(getProvinceNames().get
                (provinceWheel.getCurrentPosition())).get(this.cityWheel.getCurrentPosition()))));
        this.districtWheel.setStyle(wheelStyle);
        cityWheel.linkChild(districtWheel);
        cityWheel.setChildData(getAreaMap());
        this.confirmButton = findViewById(R.id.confirm);
        this.cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Keyed by city name alone across all provinces, so two cities sharing a name end up with the
     * district list of whichever comes later.
     */
    private HashMap<String, List<String>> getAreaMap() {
        HashMap<String, List<String>> map = new HashMap();
        for (int i = 0; i < provinces.size(); ++i) {
            for (int j = 0; j < provinces.get(i).getCity().size(); ++j) {
                List<String> areas = new ArrayList<>();
                for (int k = 0; k < provinces.get(i).getCity().get(j).getArea().size(); ++k) {
                    areas.add(provinces.get(i).getCity().get(j).getArea().get(k));
                }
                map.put(provinces.get(i).getCity().get(j).getName(), areas);
            }
        }
        return map;
    }

    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.confirm:
            // Resolves the three names the way initWheels does: the province at its wheel
            // position, its city at the city position, then that city's district at the district
            // position.
            listener.onAddressSelected(String.valueOf(getProvinceNames().get(provinceWheel
                            .getCurrentPosition())), getCityMap().get(getProvinceNames().get(
                            provinceWheel.getCurrentPosition())).get(cityWheel
                                    .getCurrentPosition()),
                    getAreaMap().get(getCityMap().get(
                            getProvinceNames().get(provinceWheel.getCurrentPosition())).get
                            (cityWheel.getCurrentPosition())).get(districtWheel
                            .getCurrentPosition()));
        // Confirm has no break and falls through here, so both buttons reach dismiss; any other id
        // returns early and leaves the dialog open.
        case R.id.cancel:
            break;
        default:
            return;
        }
        dismiss();
    }
}
