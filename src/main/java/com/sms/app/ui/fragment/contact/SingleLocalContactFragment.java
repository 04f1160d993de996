/*
 * Shows the device contacts as a searchable, letter-grouped list with multi-select and hands the
 * checked numbers to the send tab. Startup asks for READ_CONTACTS, and a grant moves the status to
 * LOADING, which starts a background fetch. The fetch posts MSG_RSP to mHandler, which rebuilds
 * the position-to-initial map, refills the adapter and picks SHOW or NO_DATA. Typing in the search
 * box restarts a delayed MSG_SEARCH, so a fetch runs only after input pauses. The header map is
 * shared by the floating group bar and the side index bar, so it must be rebuilt before the
 * adapter is refilled.
 */
package com.sms.app.ui.fragment.contact;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sms.app.R;
import com.sms.app.adapter.LocalContactAdapter;
import com.sms.app.bus.LocalContactEvent;
import com.sms.app.bus.SendEvent;
import com.sms.app.entity.ContactEntity;
import com.sms.app.entity.User;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.app.ui.fragment.contact.common.ContactManager;
import com.sms.app.ui.fragment.contact.common.FloatingBarItemDecoration;
import com.sms.app.ui.fragment.contact.common.IndexBar;
import com.sms.app.utils.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.utils.IntentUtils;
import com.callerix.library.views.LoadStatusBox;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SingleLocalContactFragment extends HP_Fragment {
    @Bind(R.id.tvStatus)
    TextView tvStatus;
    @Bind(R.id.loadStatusBox)
    LoadStatusBox loadStatusBox;
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.recycleView)
    RecyclerView recycleView;
    @Bind(R.id.indexBar)
    IndexBar indexBar;
    LocalContactAdapter mAdapter;
    /**
     * Keys are adapter positions where a new initial begins, in ascending insertion order. This
     * one instance is handed to FloatingBarItemDecoration, so preOperation clears and refills it
     * in place instead of replacing it.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    private View mLetterHintView;
    //布局管理
    private LinearLayoutManager mLayoutManager;
    private PopupWindow mOperationPpWindow;
    private Status mStatus;
    private List<ContactEntity> contactList = new ArrayList<>();

    private boolean isSelAll;
    /**
     * Flips isSelAll, swaps the left button label between the select-all and deselect-all texts,
     * and applies the choice to every adapter row. The null check covers clicks before
     * initRecycleView has created the adapter.
     */
    private View.OnClickListener mLeftLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isSelAll = !isSelAll;
            mTitleBar.setLeft(0, isSelAll ? "全不选" : "全选", mLeftLis);

            if (mAdapter != null) {
                if (isSelAll)
                    mAdapter.selectAll();
                else
                    mAdapter.clearAll();
            }

        }
    };


    @Override
    protected int getContentRes() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initViewOrData() {
        initRecycleView();
        initIndexBar();
        // The create button opens SingleCreateLocalFragment only when User.checkLoginJump lets the
        // user through.
        mTitleBar.setTitleBar(false, R.string.tab_group, 0, R.string.create, view -> {
            if (User.checkLoginJump(mActivity))
                CommonActivity.start(mActivity, SingleCreateLocalFragment.class);
        });
        mTitleBar.setLeft(0, "全选", mLeftLis);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke cancels the pending search and schedules a new one 2000 ms later.
                // For example, three characters typed within one second give a single fetch, two
                // seconds after the last one.
                mHandler.removeMessages(MSG_SEARCH);
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 2000);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        loadStatusBox.loading();
        // The answer arrives asynchronously. Only a grant leads to a contact read; a denial shows
        // the message and disables the search box.
        new RxPermissions(getActivity()).request(Manifest.permission.READ_CONTACTS).subscribe(granted -> {
                    if (granted) {
                        setStatus(Status.LOADING);
                    } else {
                        setStatus(Status.NO_PERMISSION);
                    }
                }
        );
    }

    //设置RecycleView
    void initRecycleView() {
        mLayoutManager = new LinearLayoutManager(mActivity);
        recycleView.setLayoutManager(mLayoutManager);
        recycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .color(0xffe0e0e0)
                .size(1)
                .marginResId(R.dimen.dp_15, R.dimen.dp_0)
                .build());
        // Receives the same mHeaderList object that preOperation later fills, so group headers
        // appear once data arrives.
        recycleView.addItemDecoration(new FloatingBarItemDecoration(mActivity, mHeaderList));
        mAdapter = new LocalContactAdapter(mActivity, contactList);
        recycleView.setAdapter(mAdapter);
    }

    //设置索引Bar
    void initIndexBar() {
        indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                showLetterHintDialog(s);
                // Walks the headers in position order and scrolls to the first group whose initial
                // equals the touched letter, with offset 0 so it sits at the top. A letter with no
                // group leaves the scroll position unchanged.
                for (Integer position : mHeaderList.keySet()) {
                    if (mHeaderList.get(position).equals(s)) {
                        mLayoutManager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
                }
            }

            @Override
            public void onTouchingStart(String s) {
                showLetterHintDialog(s);
            }

            @Override
            public void onTouchingEnd(String s) {
                hideLetterHintDialog();
            }
        });
    }

    //展示悬浮文字
    private void showLetterHintDialog(String string) {
        // The popup and its view are built once and reused; later calls only change the text and
        // show it again, centred over mContentView.
        if (mOperationPpWindow == null) {
            mLetterHintView = View.inflate(mActivity, R.layout.dialog_letter_hint, null);
            mOperationPpWindow = new PopupWindow(mLetterHintView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mOperationPpWindow.setOutsideTouchable(true);
        }
        TextView textView = (TextView) mLetterHintView.findViewById(R.id.dialog_letter_hint_textview);
        textView.setText(string);
        mOperationPpWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    //隐藏悬浮文字
    private void hideLetterHintDialog() {
        if (mOperationPpWindow != null)
            mOperationPpWindow.dismiss();
    }

    //设置联系人展示状态
    public enum Status {
        LOADING, SHOW, NO_DATA, NO_PERMISSION
    }

    void setStatus(Status status) {
        // Repeating the current status does nothing, so LOADING starts a fetch only when entered
        // from another status. Searches and LocalContactEvent call fetchContactList directly
        // instead.
        if (mStatus != status) {
            mStatus = status;
            switch (status) {
                case LOADING:
                    tvStatus.setVisibility(View.GONE);
                    loadStatusBox.loading();
                    fetchContactList();
                    break;
                case SHOW:
                    tvStatus.setVisibility(View.GONE);
                    loadStatusBox.success();
                    break;
                case NO_DATA:
                    tvStatus.setVisibility(View.GONE);
                    loadStatusBox.empty();
                    break;
                case NO_PERMISSION:
                    loadStatusBox.success();
                    tvStatus.setText("暂无权限，请手动授权");
                    tvStatus.setVisibility(View.VISIBLE);
                    // With the search box disabled, the text watcher cannot schedule MSG_SEARCH,
                    // so no contact query runs without permission.
                    edtSearch.setEnabled(false);
                    break;
            }
        }
    }


    void fetchContactList() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The query uses the search text at the moment the thread runs. The result
                // replaces contactList, and the handler reads it when MSG_RSP arrives.
                contactList = ContactManager.getContactList(mActivity, edtSearch.getText().toString());
                mHandler.sendEmptyMessage(MSG_RSP);
            }
        }.start();
    }

    public static final int MSG_SEARCH = 0;
    public static final int MSG_RSP = 1;
    /**
     * A Handler built with no arguments uses the looper of the creating thread, so the adapter and
     * status updates in MSG_RSP run there rather than on the fetch thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEARCH:
                    fetchContactList();
                    break;
                case MSG_RSP:
                    // Headers are rebuilt before the adapter is refilled, so the decoration and
                    // index bar match the new rows.
                    preOperation();
                    mAdapter.clear();
                    mAdapter.addAll(contactList);

                    // An empty result moves the status to NO_DATA, and any non-empty result moves
                    // it to SHOW.
                    if (StringUtils.isListEmpty(contactList)) {
                        setStatus(Status.NO_DATA);
                    } else {
                        setStatus(Status.SHOW);
                    }
                    break;
            }
        }
    };

    private void preOperation() {
        mHeaderList.clear();
        if (contactList.size() == 0)
            return;
        // Position 0 always starts a group. After that, a header is added only where the initial
        // differs from the one before, ignoring case. For initials A, A, B, C, C the map becomes
        // {0:A, 2:B, 3:C}.
        mHeaderList.put(0, contactList.get(0).getInitial());
        for (int i = 1; i < contactList.size(); i++) {
            if (!contactList.get(i - 1).getInitial().equalsIgnoreCase(contactList.get(i).getInitial())) {
                mHeaderList.put(i, contactList.get(i).getInitial());
            }
        }
        // The index bar receives the initials in map order, one per group, for example [A, B, C].
        indexBar.setNavigators(new ArrayList<>(mHeaderList.values()));
    }

    @OnClick({R.id.btnSend})
    void click(View v) {
        if (User.checkLoginJump(mActivity))
            switch (v.getId()) {
                case R.id.btnSend:
                    // Nothing is sent when no phone is checked, because TextUtils.isEmpty treats
                    // both null and an empty string as empty.
                    if (TextUtils.isEmpty(mAdapter.getCheckedPhone())) {
                        ToastWidget.getInstance().warning("请选择联系人");
                        return;
                    }
                    SendEvent event = new SendEvent();
                    event.phones = mAdapter.getCheckedPhone();
                    // The checked numbers travel to the send screen through EventBus. The jump
                    // then opens HomeMainActivity in single-task mode on the TAB_SEND tab.
                    EventBus.getDefault().post(event);

                    Bundle bundle = new Bundle();
                    bundle.putString("target", HomeMainActivity.TAB_SEND);
                    IntentUtils.jumpSingleTask(mActivity, HomeMainActivity.class, bundle);
                    break;
            }
    }

    /**
     * By EventBus naming, a LocalContactEvent is delivered here on the main thread, and it
     * triggers a refetch using the current search text.
     */
    public void onEventMainThread(LocalContactEvent event) {
        fetchContactList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 离开时取消还没执行的搜索，不再在关掉的界面上查询
        mHandler.removeCallbacksAndMessages(null);
    }
}
