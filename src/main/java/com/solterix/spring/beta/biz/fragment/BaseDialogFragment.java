package com.solterix.spring.beta.biz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solterix.spring.beta.content.FragmentHost;

/**
 * DialogFragment基类：参数的绑定与读取；实现FragmentHost时按tag切换子界面
 */
public class BaseDialogFragment extends DialogFragment {
    private Fragment currentChild;

    public static <T extends Fragment> T withArguments(T fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 用来组装参数的Intent，取其extras作为参数
     */
    public static Intent arguments() {
        return new Intent();
    }

    /**
     * 合并新的参数，尚无参数时直接设置
     */
    public void updateArguments(Bundle args) {
        Bundle current = getArguments();
        if (current == null) {
            setArguments(args);
        } else if (args != null) {
            current.putAll(args);
        }
    }

    public Parcelable getParcelableArgument(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.getParcelable(key);
    }

    public int getIntArgument(String key) {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(key);
    }

    /**
     * 显示tag对应的子界面，隐藏当前的，不存在时由FragmentHost创建
     */
    public void showChild(String tag) {
        if (!(this instanceof FragmentHost)) {
            return;
        }
        FragmentHost host = (FragmentHost) this;
        FragmentManager fm = getChildFragmentManager();
        Fragment child = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentChild != null && currentChild != child) {
            transaction.hide(currentChild);
        }
        if (child == null) {
            child = host.createChildFragment(tag);
            if (child == null) {
                return;
            }
            transaction.add(host.getContainerId(tag), child, tag);
        } else {
            transaction.show(child);
        }
        // the child gets its data before it starts, so it loads as it resumes
        host.onChildShown(tag, child);
        transaction.commitNowAllowingStateLoss();
        currentChild = child;
    }
}
