/*
 * Lets the user pick device contacts, filter them through a search box and confirm the checked
 * phone numbers, which are posted on the event bus before the activity closes. initViewOrData sets
 * up the list and letter index, then asks for read-contacts permission. If it is granted, the
 * status moves to LOADING, which starts fetchContactList. That method queries on a background
 * thread, replaces contactList and messages mHandler. On the handler's thread, the MSG_RSP branch
 * rebuilds the letter headers in preOperation, refills the adapter and chooses SHOW or NO_DATA.
 * Typing starts the same fetch again through a delayed MSG_SEARCH.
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

/**
 * 本地联系人
 */
public class SingleAddContactLocalFragment extends HP_Fragment {

    /**
     * Message codes for mHandler: MSG_SEARCH starts a fetch, and MSG_RSP applies the result of one
     * that has finished.
     */
    public static final int MSG_SEARCH = 0;
    public static final int MSG_RSP = 1;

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

    /**
     * Last state given to setStatus; it starts as null, so the first call always acts, and later
     * repeats of the same state are ignored.
     */
    private Status mStatus;
    private LinearLayoutManager mLayoutManager;
    /**
     * The popup and its content view are created together on the first letter touch and reused
     * after that; showLetterHintDialog relies on both being set at once.
     */
    private View mLetterHintView;
    private PopupWindow mOperationPpWindow;

    LocalContactAdapter mAdapter;

    @Bind(R.id.btnSend)
    RelativeLayout btnSend;

    /**
     * Maps each adapter position that starts a new initial letter to that letter, kept in
     * insertion order. The floating header decoration and the index bar scroll lookup both read
     * it, and preOperation rebuilds it after every fetch.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    /**
     * Reassigned as a whole by each background fetch; the adapter only sees new results when
     * MSG_RSP clears it and adds them.
     */
    private List<ContactEntity> contactList = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initViewOrData() {
        initRecycleView();
        initIndexBar();

        // The permission result sets the first state: LOADING triggers the first fetch, while
        // NO_PERMISSION only shows a message and loads nothing.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(granted -> {
            if (granted) {
                setStatus(Status.LOADING);
            } else {
                setStatus(Status.NO_PERMISSION);
            }
        });
        // Confirm posts a SendEvent carrying the adapter's checked phones and closes the activity;
        // with nothing checked it only shows a warning and stays open.
        mTitleBar.setTitleBar(true, R.string.add_contact, 0, R.string.confirm, view -> {
            if (TextUtils.isEmpty(mAdapter.getCheckedPhone())) {
                ToastWidget.getInstance().warning("请选择联系人");
                return;
            }
            SendEvent event = new SendEvent();
            event.phones = mAdapter.getCheckedPhone();
            EventBus.getDefault().post(event);
            mActivity.finish();

        });

        // The send button stays hidden, so confirming goes only through the title bar action.
        btnSend.setVisibility(View.GONE);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each text change drops the pending search and schedules a new one 2000
                // ms later. Typing "abc" quickly therefore gives a single fetch, two seconds after
                // the last letter.
                mHandler.removeMessages(MSG_SEARCH);
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void initRecycleView() {
        mLayoutManager = new LinearLayoutManager(mActivity);
        recycleView.setLayoutManager(mLayoutManager);
        //添加分割线
        recycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).color(0xffe0e0e0).size(1)
                .marginResId(R.dimen.dp_15, R.dimen.dp_0).build());
        //头部
        recycleView.addItemDecoration(new FloatingBarItemDecoration(mActivity, mHeaderList));
        //数据
        mAdapter = new LocalContactAdapter(mActivity, contactList);
        recycleView.setAdapter(mAdapter);
    }

    void initIndexBar() {
        indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                showLetterHintDialog(s);
                // Walks the headers in position order and scrolls to the first one whose letter
                // equals the touched letter exactly, case included. A letter with no matching
                // contacts leaves the list where it is.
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

    /**
     * Shows the touched letter in a non-focusable popup centred over the fragment's content view,
     * replacing the text if the popup is already visible.
     */
    private void showLetterHintDialog(String s) {
        if (mOperationPpWindow == null) {
            mLetterHintView = View.inflate(mActivity, R.layout.dialog_letter_hint, null);
            mOperationPpWindow = new PopupWindow(mLetterHintView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mOperationPpWindow.setOutsideTouchable(true);
        }

        TextView letterHintTextView = (TextView) mLetterHintView.findViewById(R.id.dialog_letter_hint_textview);
        letterHintTextView.setText(s);
        mOperationPpWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    private void hideLetterHintDialog() {
        if (mOperationPpWindow != null) {
            mOperationPpWindow.dismiss();
        }
    }

    /**
     * Built with the looper of the thread that constructs the fragment, so MSG_RSP updates views
     * on that thread rather than on the fetch thread.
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
                    // Header positions are rebuilt from the new contactList before the adapter is
                    // refilled with the same list, so headers line up with the rows.
                    preOperation();
                    mAdapter.clear();
                    mAdapter.addAll(contactList);

                    // An empty result, including a search that matches nothing, shows the empty
                    // state instead of the list.
                    if (StringUtils.isListEmpty(contactList)) {
                        setStatus(Status.NO_DATA);
                    } else {
                        setStatus(Status.SHOW);
                    }
                    break;

            }
        }
    };

    /**
     * Acts only when the state changes, so a second LOADING while already loading starts no
     * further fetch. NO_PERMISSION shows the text message and does not touch loadStatusBox.
     */
    void setStatus(Status status) {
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
                    tvStatus.setText("暂无权限，请手动授权");
                    tvStatus.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Each call starts a new thread that queries with the current search text, reassigns
     * contactList and then posts MSG_RSP. Overlapping fetches each post their own response.
     */
    void fetchContactList() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                contactList = ContactManager.getContactList(mActivity, edtSearch.getText().toString());
                mHandler.sendEmptyMessage(MSG_RSP);
            }
        }.start();
    }

    /**
     * Records a header at position 0 and at every index whose initial differs, ignoring case, from
     * the previous contact's initial. For example, initials A, A, B, b, C give the headers {0:A,
     * 2:B, 4:C}, and the index bar then lists A, B, C. An empty list clears the headers and leaves
     * the index bar as it was.
     */
    private void preOperation() {
        mHeaderList.clear();
        if (contactList.size() != 0) {
            mHeaderList.put(0, contactList.get(0).getInitial());

            for (int i = 1; i < contactList.size(); i++) {
                if (!(contactList.get(i - 1).getInitial().equalsIgnoreCase(contactList.get(i).getInitial()))) {
                    mHeaderList.put(i, contactList.get(i).getInitial());
                }
            }
            indexBar.setNavigators(new ArrayList<String>(mHeaderList.values()));
        }
    }

    /**
     * States that setStatus switches between to drive the load box and the status text.
     */
    public enum Status {
        LOADING, SHOW, NO_DATA, NO_PERMISSION
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 离开时取消还没执行的搜索，不再在关掉的界面上查询
        mHandler.removeCallbacksAndMessages(null);
    }
}
