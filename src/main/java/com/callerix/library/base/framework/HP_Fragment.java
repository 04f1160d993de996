/*
 * A base Fragment that builds its screen once (a title bar above a loading-status box that wraps
 * the subclass content) and reuses it each time the view is created again. Every network call goes
 * through request(): the requestForX helpers set mNextTag, request() reads and resets it, and the
 * tag goes out with the call. The one shared listener reads that tag back to end the matching
 * loading indicator, then routes the reply to onNetSuccess, onNetIllegal or onNetFailed. Bundles
 * from configNoTitle and enableEventBus, used as arguments, hide the title bar and turn on
 * EventBus registration.
 */
package com.callerix.library.base.framework;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callerix.library.R;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.manager.NetManager;
import com.callerix.library.views.LoadStatusBox;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;

import java.util.Map;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Fragment 基类
 * <br> 界面：标题栏 mTitleBar（参数来自 configNoTitle() 时隐藏）+ 加载状态框 mLoadingView，
 * 框内是 getContentView()（默认填充 getContentRes()）。整个界面为 mContentView，只建一次，
 * 再次显示（如切换标签）时沿用；建好后绑定 ButterKnife，调用 initViewOrData()，
 * 然后 isAutoRequest() 为真且 getRequestParams() 不为空时发出 "init" 请求。
 * <br> 请求都经 request(params) 发出，标签为 "init"（默认）、"refresh"、"append"、"dialog"
 * （带加载对话框），可由 call.getRequest().tag() 读回。回复 status 为 "success" 交给 onNetSuccess，
 * 其他交给 onNetIllegal（默认提示 msg），网络失败交给 onNetFailed。
 * <br> 参数来自 enableEventBus() 时，Fragment 存活期间注册在 EventBus.getDefault() 上。
 */
public class HP_Fragment extends Fragment {

    public static final String TAG_INIT = "init";
    public static final String TAG_REFRESH = "refresh";
    public static final String TAG_APPEND = "append";
    public static final String TAG_DIALOG = "dialog";

    /**
     * Boolean argument keys read through hasArgument; a key that is absent or false means off.
     */
    private static final String ARG_NO_TITLE = "hp_no_title";
    private static final String ARG_EVENT_BUS = "hp_event_bus";

    protected FragmentActivity mActivity;
    protected TitleBar mTitleBar;
    protected LoadStatusBox mLoadingView;
    /**
     * Root of the whole screen; null until the first onCreateView, then reused by every later one.
     */
    protected View mContentView;

    /**
     * 下一次 request(params) 使用的标签
     */
    private String mNextTag = TAG_INIT;
    /**
     * Created on the first "dialog" request and reused afterwards; dismissed in onDestroy.
     */
    private Dialog mLoadingDialog;

    //==========================================================================================
    // 参数
    //==========================================================================================

    /**
     * 不显示标题栏的参数
     */
    public static Bundle configNoTitle() {
        // Returns a new Bundle; to also register EventBus, pass it on as
        // enableEventBus(configNoTitle()).
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_NO_TITLE, true);
        return bundle;
    }

    /**
     * 注册 EventBus 的参数
     */
    public static Bundle enableEventBus() {
        return enableEventBus(new Bundle());
    }

    /**
     * 在已有参数上加上注册 EventBus 的标记
     */
    public static Bundle enableEventBus(Bundle bundle) {
        // Writes into the Bundle it is given and returns it, so both flags can share one argument
        // set.
        bundle.putBoolean(ARG_EVENT_BUS, true);
        return bundle;
    }

    private boolean hasArgument(String key) {
        // A fragment with no arguments reads every flag as false.
        return getArguments() != null && getArguments().getBoolean(key);
    }

    //==========================================================================================
    // 生命周期
    //==========================================================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because view building and requests use it as Context; onAttach runs before
        // onCreate and onCreateView.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events still arrive while the view
        // is detached, for example on another tab.
        if (hasArgument(ARG_EVENT_BUS)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView != null) {
            // 再次显示：沿用已建的界面
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            // The reused view must leave its old parent first, because a view that still has a
            // parent cannot be added to the new container.
            if (parent != null) {
                parent.removeView(mContentView);
            }
            return mContentView;
        }
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(mActivity);
        // The title bar is created even when it will be hidden, so subclasses can use mTitleBar
        // without checking for null.
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.lib_title_height)));
        if (hasArgument(ARG_NO_TITLE)) {
            // setNoTitle sets GONE, so the weighted loading box takes the freed height.
            mTitleBar.setNoTitle();
        }
        mLoadingView = new LoadStatusBox(mActivity);
        // Height 0 with weight 1 makes the status box fill whatever height the title bar leaves.
        root.addView(mLoadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mContentView = root;
        // 界面沿用，不存取其状态：否则再次 attach 时恢复的旧状态会盖掉离开期间（如收到事件时）的改动
        mTitleBar.setSaveFromParentEnabled(false);
        mLoadingView.setSaveFromParentEnabled(false);

        // Called after mLoadingView exists, because the default inflates with mLoadingView as the
        // parent for layout params.
        View content = getContentView();
        if (content != null) {
            // Index 0 puts the content first in the status box, ahead of any child the box already
            // holds.
            mLoadingView.addView(content, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Bound after the content is added, so ButterKnife finds the content's views inside
        // mContentView.
        ButterKnife.bind(this, mContentView);
        // Runs, with the automatic request below, only on the first view creation; a reused view
        // returns early and skips both. initViewOrData runs before getRequestParams is asked.
        initViewOrData();
        if (isAutoRequest()) {
            Map<String, String> params = getRequestParams();
            if (params != null) {
                request(params);
            }
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog still open for a "dialog" request that never got its reply.
        dismissLoadingDialog();
        // The check covers fragments created without the EventBus flag, which never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //==========================================================================================
    // 界面
    //==========================================================================================

    /**
     * 内容布局
     */
    protected int getContentRes() {
        // 0 means no layout: getContentView then returns null and the status box gets no content.
        return 0;
    }

    /**
     * 内容 View，默认填充 getContentRes()
     */
    protected View getContentView() {
        int res = getContentRes();
        // attachToRoot is false: mLoadingView only supplies layout params, and onCreateView adds
        // the view itself.
        return res == 0 ? null : LayoutInflater.from(mActivity).inflate(res, mLoadingView, false);
    }

    /**
     * 界面建好（已绑定 ButterKnife）后初始化控件和数据
     */
    protected void initViewOrData() {
    }

    /**
     * 建好界面后是否自动发出 "init" 请求
     */
    protected boolean isAutoRequest() {
        return true;
    }

    /**
     * 本页的请求参数；为空时不自动请求
     */
    public Map<String, String> getRequestParams() {
        return null;
    }

    /**
     * 重新请求本页数据
     */
    protected void performRefresh() {
        // Does nothing when the page has no parameters.
        Map<String, String> params = getRequestParams();
        if (params != null) {
            requestForRefresh(params);
        }
    }

    //==========================================================================================
    // 请求
    //==========================================================================================

    /**
     * 发出请求（所有请求都经过这里），标签默认为 "init"
     */
    public void request(Map<String, String> params) {
        // Read, then reset, so each requestForX tag covers exactly one request, and a plain
        // request() call always goes out as "init".
        String tag = mNextTag;
        mNextTag = TAG_INIT;
        // Only "init" puts the status box into its loading state and only "dialog" opens the
        // dialog; "refresh" and "append" show nothing here.
        if (TAG_INIT.equals(tag)) {
            mLoadingView.loading();
        } else if (TAG_DIALOG.equals(tag)) {
            showLoadingDialog();
        }
        // The reply comes back through mResponseListener, which tells requests apart only by this
        // tag.
        NetManager.performRequest(mActivity, params, tag, mResponseListener);
    }

    public void requestForRefresh(Map<String, String> params) {
        mNextTag = TAG_REFRESH;
        request(params);
    }

    public void requestForAppend(Map<String, String> params) {
        mNextTag = TAG_APPEND;
        request(params);
    }

    /**
     * 带加载对话框的请求
     */
    public void requestShowDialog(Map<String, String> params) {
        mNextTag = TAG_DIALOG;
        request(params);
    }

    /**
     * One listener serves every request; two requests in flight with the same tag cannot be told
     * apart.
     */
    private final JSONResponse.ResponseListener mResponseListener = new JSONResponse.ResponseListener() {
        @Override
        public void onSuccess(RequestCall call, JSONObject json, int id) {
            // The indicator is ended before the handlers run, so a handler can set the box to a
            // different state afterwards, as HP_ListFragment does with empty().
            onReply(call.getRequest().tag());
            // Any status other than "success", including a missing one, goes to onNetIllegal.
            if ("success".equals(json.optString("status"))) {
                onNetSuccess(call, json);
            } else {
                onNetIllegal(call, json);
            }
        }

        @Override
        public void onFailed(Call call, Exception e, int id) {
            // The okhttp Call gives the tag through request(), where RequestCall uses
            // getRequest().
            onReply(call.request().tag());
            onNetFailed(call, e);
        }
    };

    private void onReply(Object tag) {
        // Called for every outcome, so the "init" loading state and the dialog end even when the
        // request fails.
        if (TAG_INIT.equals(tag)) {
            mLoadingView.success();
        } else if (TAG_DIALOG.equals(tag)) {
            dismissLoadingDialog();
        }
    }

    /**
     * 回复 status 为 "success"
     */
    public void onNetSuccess(RequestCall call, JSONObject json) {
    }

    /**
     * 回复 status 不是 "success"：提示 msg
     */
    public void onNetIllegal(RequestCall call, JSONObject json) {
        // Shows the reply's msg as it is.
        ToastWidget.getInstance().warning(json.optString("msg"));
    }

    /**
     * 网络失败
     */
    public void onNetFailed(Call call, Exception e) {
        // The text comes from the string resource lib_net_failed, not from the exception.
        ToastWidget.getInstance().warning(mActivity.getString(R.string.lib_net_failed));
    }

    private void showLoadingDialog() {
        // Built once with the netLoadingDialog style and the lib_dialog_loading layout; it cannot
        // be cancelled, so it stays until the reply ends it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(mActivity, R.style.netLoadingDialog);
            mLoadingDialog.setContentView(R.layout.lib_dialog_loading);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is already hidden, so onDestroy can always
        // call it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
