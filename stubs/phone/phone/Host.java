/*
 * The host's part (a stand-in for the phone, not the app): the frame in which `start <class>` opens a
 * part that the app shows inside another screen, when that class is no activity: a fragment (its
 * arguments are the start's extras), or a list row's holder, shown as the one row of the app's own
 * list (its model is the device DEVID for a device row, the user's devices loaded first, else the model's empty form; the holder's
 * other constructor arguments are the extras arg1, arg2, ...). The frame is the app's own fragment
 * frame, titled with the part's name.
 */
package phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solterix.spring.beta.biz.activity.v2.FragmentHostActivity;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.JsonCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;

public class Host extends FragmentHostActivity {
    static final String PART = "phone.part";

    @Override
    protected Fragment createFragment() {
        try {
            Class<?> part = Class.forName(getIntent().getStringExtra(PART));
            Fragment f = Fragment.class.isAssignableFrom(part) ? (Fragment) part.newInstance() : new Row();
            f.setArguments(getIntent().getExtras());
            return f;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String getToolbarTitle() {
        String part = getIntent().getStringExtra(PART);
        return part.substring(part.lastIndexOf('.') + 1);
    }

    /** One row of the app's list, its holder made from its class. */
    public static class Row extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Intent i = getActivity().getIntent();
            LinearLayout list = new LinearLayout(getActivity());
            String device = i.getStringExtra("DEVID");
            if (device == null || DeviceInfoDistributor.getDevice(device) != null) {
                addRow(list, i);
            } else {
                // the device list loads the user's devices first, as it does on the phone
                DeviceInfoDistributor.loadPage(1, false, new JsonCallback<BnV2Device>(BnV2Device.class) {
                    @Override
                    public void onHandledSuccess(List<BnV2Device> result) {
                        addRow(list, i);
                    }
                });
            }
            return list;
        }

        private void addRow(LinearLayout list, Intent i) {
            ItemAdapter adapter = new ItemAdapter(getActivity(), (view, type) -> holder(view, i), new Handler());
            adapter.updateItems(Collections.singletonList(model(i)), true);
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
            list.addView(row.itemView);
            adapter.onBindViewHolder(row, 0);
        }

        private static <T> T holder(View view, Intent i) {
            try {
                Constructor<?> c = Class.forName(i.getStringExtra(PART)).getConstructors()[0];
                Object[] args = new Object[c.getParameterCount()];
                args[0] = view;
                for (int n = 1; n < args.length; n++) {
                    String v = i.getStringExtra("arg" + n);
                    args[n] = c.getParameterTypes()[n] == int.class ? Integer.valueOf(v) : v;
                }
                @SuppressWarnings("unchecked") T h = (T) c.newInstance(args);
                return h;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static ListItem model(Intent i) {
            try {
                Class<?> model = (Class<?>) ((ParameterizedType) Class.forName(i.getStringExtra(PART))
                        .getGenericSuperclass()).getActualTypeArguments()[0];
                for (Constructor<?> c : model.getConstructors()) {
                    if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == BnV2Device.class) {
                        return (ListItem) c.newInstance(DeviceInfoDistributor.getDevice(i.getStringExtra("DEVID")));
                    }
                }
                return (ListItem) model.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
