/*
 * Shows the phone's contacts as a searchable, letter-indexed checklist and posts the checked phone
 * numbers over EventBus. The first time the page becomes visible it asks for READ_CONTACTS. A
 * grant moves the status machine to LOADING, which starts fetchContactList on a worker thread. The
 * worker replaces contactList and posts MSG_RSP to mHandler, which groups the list by initial in
 * preOperation, refills the adapter and chooses SHOW or NO_DATA. Typing in the search box reruns
 * the same fetch after a 2000 ms pause. The index bar and the floating headers both read the group
 * map that preOperation fills.
 */
package com.sms.app.ui.fragment.contact;

import android.Manifest;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.adapter.LocalContactAdapter;
import com.sms.app.bus.SendEvent;
import com.sms.app.entity.ContactEntity;
import com.sms.app.ui.fragment.contact.common.ContactManager;
import com.sms.app.ui.fragment.contact.common.FloatingBarItemDecoration;
import com.sms.app.ui.fragment.contact.common.IndexBar;
import com.sms.app.utils.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.views.LoadStatusBox;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AddContactLocalFragment extends HP_Fragment implements AddContactFragment.TitleInterface {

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
    @Bind(R.id.btnSend)
    RelativeLayout btnSend;

    /**
     * Kept as a field so index-bar touches can call scrollToPositionWithOffset, which the layout
     * manager provides and RecyclerView itself does not.
     */
    private LinearLayoutManager mLayoutManager;
    //Map  key为第一组名称索引值，value为对应的组名称
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    private View mLetterHintView;
    /**
     * Created on the first letter touch together with mLetterHintView, then reused for every later
     * hint.
     */
    private PopupWindow mOperationPpWindow;
    /**
     * Starts as null, so the first setStatus call is never skipped by its same-status check.
     */
    private Status mStatus;

    LocalContactAdapter mAdapter;
    /**
     * Makes the permission request in setUserVisibleHint happen only once per fragment instance.
     */
    private boolean isInit = false;
    /**
     * Each fetch replaces this whole list on the worker thread; the adapter only sees the new
     * contents when MSG_RSP copies them in.
     */
    private List<ContactEntity> contactList = new ArrayList<>();


    /**
     * MSG_SEARCH starts a fetch; MSG_RSP hands a finished fetch back to the handler's thread.
     */
    public static final int MSG_SEARCH = 0, MSG_RSP = 1;
    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * fragment, and the adapter and views are updated there.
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
                    // Headers are rebuilt before the adapter is refilled, so the floating bar and
                    // index bar match the new rows.
                    preOperation();
                    mAdapter.clear();
                    mAdapter.addAll(contactList);
                    setStatus(Status.SHOW);
                    // SHOW was just set, so for a non-empty list the second SHOW returns early in
                    // setStatus; an empty list switches to NO_DATA instead.
                    if (StringUtils.isListEmpty(contactList))
                        setStatus(Status.NO_DATA);
                    else
                        setStatus(Status.SHOW);
                    break;


            }
        }
    };


    /**
     * 集合状态机
     */
    public enum Status {
        LOADING, SHOW, NO_DATA, NO_PERMISSION
    }

    public static AddContactLocalFragment getInstance() {
        AddContactLocalFragment instance = new AddContactLocalFragment();
        instance.setArguments(configNoTitle());

        return instance;
    }

    @Override
    public void confirm() {
        // TextUtils.isEmpty treats both null and an empty string as no selection, so the page
        // shows a warning and stays open.
        if (TextUtils.isEmpty(mAdapter.getCheckedPhone())) {
            ToastWidget.getInstance().warning("请选择联系人");
        } else {
            SendEvent event = new SendEvent();
            event.phones = mAdapter.getCheckedPhone();
            EventBus.getDefault().post(event);
            // The host activity is closed only after the event has been posted, so the phones
            // string leaves before the page does.
            mActivity.finish();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initViewOrData() {
        initRecycleView();
        initIndexBar();
        // The send button stays hidden in this page; selection is confirmed through confirm
        // instead.
        btnSend.setVisibility(View.GONE);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Removing the pending search before posting a new one debounces typing. With
                // keystrokes at 0, 500 and 1200 ms, only one fetch runs, at 3200 ms, using the
                // text in the box at that moment.
                mHandler.removeMessages(MSG_SEARCH);
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 2000l);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isInit is set right after subscribing, not inside the callback, so later visibility
        // changes never send a second request, even while the permission dialog is still open.
        if (isVisibleToUser && !isInit) {
            loadStatusBox.loading();
            new RxPermissions(getActivity())
                    .request(Manifest.permission.READ_CONTACTS)
                    .subscribe(granted -> {
                        if (granted) {
                            // LOADING makes setStatus start the first fetch; a denial shows the
                            // no-permission text instead, and no fetch runs.
                            setStatus(Status.LOADING);
                        } else {
                            setStatus(Status.NO_PERMISSION);
                        }
                    });
            isInit = true;
        }

    }

    void initRecycleView() {

        mLayoutManager = new LinearLayoutManager(mActivity);
        //设置RecyclerView 布局管理器为 线性布局管理器
        recycleView.setLayoutManager(mLayoutManager);
        // The floating-bar decoration below holds the same mHeaderList instance, so preOperation's
        // clear-and-refill reaches it without adding the decoration again.
        recycleView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mActivity).color(0xffe0e0e0)
                        .size(1).marginResId(R.dimen.dp_15, R.dimen.dp_0).build());
        //设置头部
        recycleView.addItemDecoration(new FloatingBarItemDecoration(mActivity, mHeaderList));
        // The adapter starts with the initial empty list; later results reach it through clear and
        // addAll in MSG_RSP, not through this reference.
        mAdapter = new LocalContactAdapter(mActivity, contactList);
        recycleView.setAdapter(mAdapter);
    }

    void initIndexBar() {
        indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //显示HintView
                showLetterHintDialog(s);
                //更新右侧触摸位置并滑动RecyclerView到对应item
                Set<Integer> keySet = mHeaderList.keySet();
                // Keys come back in insertion order, which is ascending position, so the first
                // group whose letter equals s wins. This match is case-sensitive, unlike the
                // grouping in preOperation. A letter with no group only shows the hint.
                for (Integer position : keySet) {
                    if (mHeaderList.get(position).equals(s)) {
                        // An offset of 0 puts the group's first contact at the top of the visible
                        // list.
                        mLayoutManager.scrollToPositionWithOffset(position, 0);
                        return;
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

    private void showLetterHintDialog(String s) {
        if (mOperationPpWindow == null) {
            mLetterHintView = View.inflate(mActivity, R.layout.dialog_letter_hint, null);
            // The final false makes the window non-focusable, so it does not take input focus
            // while the index bar is being dragged.
            mOperationPpWindow = new PopupWindow(mLetterHintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mOperationPpWindow.setOutsideTouchable(true);
        }
        TextView textView = (TextView) mLetterHintView.findViewById(R.id.dialog_letter_hint_textview);
        textView.setText(s);

        // Each call only swaps the text in the same window and shows it centred over mContentView.
        mOperationPpWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    private void hideLetterHintDialog() {
        if (mOperationPpWindow != null) {
            mOperationPpWindow.dismiss();
        }
    }

    /**
     * 状态机
     */
    void setStatus(Status status) {
        // The early return stops a repeated status from redoing its work; for example, a second
        // LOADING does not start another fetch.
        if (mStatus == status)
            return;

        mStatus = status;

        switch (status) {
            case LOADING:
                tvStatus.setVisibility(View.GONE);
                loadStatusBox.loading();
                // Only LOADING starts a fetch here; search-box changes fetch directly through
                // MSG_SEARCH without passing through this state.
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
                // The load box is set to success so that the no-permission text is what shows, and
                // search is disabled so typing cannot start a fetch.
                loadStatusBox.success();
                tvStatus.setText("暂无权限，请手动授权");
                tvStatus.setVisibility(View.VISIBLE);
                edtSearch.setEnabled(false);
                break;
        }
    }

    void fetchContactList() {

        // Each call starts a new thread; every finished thread overwrites contactList and posts
        // its own MSG_RSP.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The search text is read on the worker thread and passed as the query; an empty
                // box is passed as an empty string.
                contactList = ContactManager.getContactList(mActivity, edtSearch.getText().toString());
                mHandler.sendEmptyMessage(MSG_RSP);
            }
        }.start();
    }

    /**
     * 预操作
     */
    private void preOperation() {

        /**
         * 生成分组索引
         */
        mHeaderList.clear();

        // For an empty list the map stays empty and the index bar's letters are left as they were.
        if (contactList.size() != 0) {

            // Example: initials A, A, B, C, C give {0=A, 2=B, 3=C}, and the index bar gets [A, B,
            // C]. Neighbours are compared ignoring case, so "a" after "A" does not start a new
            // group. An unordered run such as A, B, A gives [A, B, A].
            mHeaderList.put(0, contactList.get(0).getInitial());
            for (int i = 1; i < contactList.size(); i++) {
                if (!contactList.get(i - 1).getInitial().equalsIgnoreCase(contactList.get(i).getInitial())) {
                    mHeaderList.put(i, contactList.get(i).getInitial());
                }

            }
            indexBar.setNavigators(new ArrayList<String>(mHeaderList.values()));


        }


    }

    /**
     * 全选
     */
    public void selectAll() {
        // Selection state lives in the adapter; confirm reads it back later through
        // getCheckedPhone.
        mAdapter.selectAll();
    }

    /**
     * 取消选择
     */
    public void clearAll() {
        mAdapter.clearAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 离开时取消还没执行的搜索，不再在关掉的界面上查询
        mHandler.removeCallbacksAndMessages(null);
    }
}
