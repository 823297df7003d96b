package com.solterix.spring.beta.biz.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solterix.spring.ActivityStack;
import com.solterix.spring.beta.content.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类：参数的绑定与读取，首次显示回调，可见时执行的任务
 */
public class BaseFragment extends Fragment {
    private boolean resumedOnce;
    private final List<Runnable> visibleTasks = new ArrayList<>();
    private final List<Runnable> resumeTasks = new ArrayList<>();
    private Fragment currentFragment;

    /**
     * 把参数绑定到fragment上
     */
    public static class ArgumentBinder {
        public static <T extends Fragment> T attach(T fragment, Bundle args) {
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static <T extends Fragment> T attach(T fragment, Bundle args) {
        return ArgumentBinder.attach(fragment, args);
    }

    /**
     * 用来组装参数的Intent，取其extras作为fragment参数
     */
    public static Intent createIntent() {
        return new Intent();
    }

    /**
     * 当前(最上层)界面的Intent
     */
    public static Intent currentIntent() {
        return ActivityStack.getInstance().getTopActivity().getIntent();
    }

    /**
     * 合并新的参数，尚无参数时直接设置
     */
    public void applyArguments(Bundle args) {
        Bundle current = getArguments();
        if (current == null) {
            setArguments(args);
        } else if (args != null) {
            current.putAll(args);
        }
    }

    public String getStringArg(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.getString(key);
    }

    public int getIntArg(String key) {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(key);
    }

    public boolean getBooleanArg(String key, boolean defaultValue) {
        Bundle args = getArguments();
        return args == null ? defaultValue : args.getBoolean(key, defaultValue);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Context getHostContext() {
        return getContext();
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 实现FragmentFactory时，显示tag对应的子界面并隐藏当前的，不存在时由factory创建
     */
    protected void showFragment(String tag) {
        if (!(this instanceof FragmentFactory)) {
            return;
        }
        FragmentFactory factory = (FragmentFactory) this;
        FragmentManager fm = getChildFragmentManager();
        Fragment toShow = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null && currentFragment != toShow) {
            transaction.hide(currentFragment);
        }
        if (toShow == null) {
            toShow = factory.createFragment(tag);
            if (toShow == null) {
                return;
            }
            transaction.add(factory.getPageIndex(tag), toShow, tag);
        } else {
            transaction.show(toShow);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = toShow;
    }

    /**
     * 返回键，处理了返回true
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 第一次onResume时回调
     */
    protected void onFirstResume() {
    }

    /**
     * 界面可见时执行，不可见时等到可见再执行
     */
    public void runWhenVisible(Runnable task) {
        if (isResumed() && getUserVisibleHint()) {
            task.run();
        } else {
            visibleTasks.add(task);
        }
    }

    /**
     * 界面离开后，下一次onResume时执行
     */
    public void runWhenHidden(Runnable task) {
        resumeTasks.add(task);
    }

    private void runVisibleTasks() {
        if (isResumed() && getUserVisibleHint()) {
            List<Runnable> tasks = new ArrayList<>(visibleTasks);
            visibleTasks.clear();
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumedOnce) {
            resumedOnce = true;
            onFirstResume();
        }
        List<Runnable> tasks = new ArrayList<>(resumeTasks);
        resumeTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
        runVisibleTasks();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        runVisibleTasks();
    }
}
