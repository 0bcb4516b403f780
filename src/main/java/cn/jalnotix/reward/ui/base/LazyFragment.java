/*
 * Defers a fragment's data loading until its view exists and it is visible to the user.
 * onCreateView, setUserVisibleHint and onHiddenChanged update the viewCreated and visibleToUser
 * flags, and each of them reaches tryLoadData. tryLoadData calls loadData only when both flags
 * hold and a load is due. needsRefresh is set again each time a view is created, so a recreated
 * view loads once more when it is next seen.
 */
package cn.jalnotix.reward.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends Fragment {

    /**
     * Starts true, so the first time the view is created and visible it loads.
     */
    private boolean needsRefresh = true;
    private boolean visibleToUser;
    private boolean viewCreated;
    private boolean loadPending = false;
    private boolean viewInitialized = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // parseArguments is skipped when the bundle is missing or empty.
        if (bundle != null && bundle.size()>0) {
            parseArguments(bundle);
        }
    }

    //目标view组件
    View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.needsRefresh = true;
        this.viewCreated = true;

        rootView = createContentView(inflater, container, savedInstanceState);

        //若未初始化,则执行加载工作
        if (!viewInitialized) {
            // If the visibility hint arrived before the view existed, the load happens here.
            tryLoadData();
            viewInitialized = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A RuntimeException from the hint change is caught, and then neither visibility callback
        // runs.
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // The hint is read back after super, so the branch follows the value Fragment stored.
            if (getUserVisibleHint()) {
                onVisible();
            } else {
                onInvisible();
            }
        }catch (RuntimeException e){
            //一些crash现处理
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }
    /**
     * 是否显示出来了
     */
    protected void onVisible() {
        this.visibleToUser = true;
        tryLoadData();
    }
    /**
     * 是否隐藏了
     */
    protected void onInvisible() {
        this.visibleToUser = false;
    }

    protected void tryLoadData(){
        // For example, a view that is created and visible but has already loaded has needsRefresh
        // false, so nothing happens until onCreateView sets it again.
        if (isViewCreated() && isVisibleToUser() && (loadPending || isRefreshNeeded())){
            // Both flags are cleared before loadData, so later visibility changes do not reload
            // the same view.
            loadPending = false;
            needsRefresh = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Blocks loading until a new view is created, which then tries to load again.
        viewCreated = false;
        // Resetting viewInitialized lets the next onCreateView try to load again.
        viewInitialized = false;
    }

    /**
     * Does nothing by default and is called from onCreate only with a non-empty bundle.
     */
    public void parseArguments(Bundle arguments) {
    }

    /**
     * onCreateView之后就置为true
     */
    public boolean isViewCreated(){
        return viewCreated;
    }

    /**
     * 调用loadData方法之后为false，当界面显示出来且等待数据加载中为true
     */
    public boolean isRefreshNeeded(){
        return needsRefresh;
    }

    /**
     * 跟随setUserVisibleHint/onHiddenChanged方法的调用变化，要区别isVisible()方法
     */
    public boolean isVisibleToUser(){
        return visibleToUser;
    }

    /**
     * 用于返回主view组件，接下来显示的创建工作
     */
    protected abstract View createContentView(LayoutInflater inflater,
                                              ViewGroup container,
                                              Bundle savedInstanceState);
    /**
     * 当界面可见的时候，实现加载数据功能，即懒加载
     */
    protected abstract void loadData();
}
