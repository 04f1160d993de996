/*
 * Lists the phone's contacts with a search box, floating letter headers and a letter index bar,
 * and sends the checked numbers to the send tab. Once READ_CONTACTS is granted, setStatus(LOADING)
 * calls fetchContactList. That method queries ContactManager on a new thread with the current
 * search text, replaces contactList, and posts MSG_RSP. The handler then rebuilds mHeaderList,
 * refills the adapter and moves to SHOW or NO_DATA. mHeaderList maps list positions to initials
 * and is shared by the floating-bar decoration and the index-bar touch handler.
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
import android.view.WindowManager;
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
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.utils.IntentUtils;
import com.callerix.library.views.LoadStatusBox;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 说明： 联系人--手机通讯录
 */

public class LocalFragment extends HP_Fragment{

	/**
	 *用户权限状态
	 */
	public enum Status{
		LOADING,
		SHOW,
		NO_DATA,
		NO_PERMISSION
	}
	@Bind(R.id.tvStatus)
	TextView         tvStatus;
	@Bind(R.id.loadStatusBox)
	LoadStatusBox    loadStatusBox;
	@Bind(R.id.edtSearch)
	EditText         edtSearch;
	@Bind(R.id.recycleView)
	RecyclerView     recycleView;
	@Bind(R.id.indexBar)
	IndexBar         indexBar;

	LocalContactAdapter mAdapter;

	/**
	 * Starts null, so the first setStatus call always takes effect.
	 */
	private Status                       mStatus;
	/**
	 * Maps the adapter position of each group's first contact to its initial, in list order;
	 * preOperation rebuilds it in place with clear and put.
	 */
	private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
	private LinearLayoutManager mLayoutManager;
	private PopupWindow mOperationPpWindow;
	//字母提示框
	private View mLetterHintView;

	/**
	 * Reassigned whole by the fetch thread; the main thread reads it once MSG_RSP arrives.
	 */
	private List<ContactEntity> contactList = new ArrayList<>();

	public static LocalFragment getInstance() {
		LocalFragment fragment = new LocalFragment();
		fragment.setArguments(enableEventBus(configNoTitle()));
		return fragment;
	}

	@Override protected int getContentRes() {
		return R.layout.fragment_local;
	}

	@Override protected void initViewOrData() {
		initRecycleView();
		initIndexBar();
		//搜索输入框控制
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change cancels the pending search and schedules a new one, so only text
				// left alone for 2000 ms is searched: typing "a" then "b" within two seconds runs
				// one query, for "ab".
				mHandler.removeMessages(MSG_SEARCH);
				mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 2000);
			}

			@Override public void afterTextChanged(Editable editable) {}
		});
		// The box shows loading while the permission dialog is still open.
		loadStatusBox.loading();
		/**权限控制*/
		RxPermissions rxPermissions = new RxPermissions(getActivity());
		rxPermissions
				.request(Manifest.permission.READ_CONTACTS)
				.subscribe(granted -> {
					if (granted) {
						// Entering LOADING is what starts the first fetch.
						setStatus(Status.LOADING);
					} else {
						setStatus(Status.NO_PERMISSION);
					}
				});
	}

	void initRecycleView(){
		mLayoutManager = new LinearLayoutManager(mActivity);
		recycleView.setLayoutManager(mLayoutManager);
		recycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).color(0xffe0e0e0).size(1).marginResId(R.dimen.dp_15,R.dimen.dp_0).build());
		// The decoration is given mHeaderList itself, so rebuilding the map in place changes the
		// headers it sees.
		recycleView.addItemDecoration(new FloatingBarItemDecoration(mActivity, mHeaderList));

		mAdapter=new LocalContactAdapter(mActivity,contactList);
		recycleView.setAdapter(mAdapter);
	}

	void initIndexBar(){
		indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				showLetterHintDialog(s);
				// Scans headers in list order and scrolls the first one whose initial equals the
				// touched letter to the top; a letter with no header leaves the list where it is.
				Set<Integer> keys = mHeaderList.keySet();
				Iterator<Integer> iterator = keys.iterator();
				while (iterator.hasNext()) {
					int position = iterator.next();
					String letter = mHeaderList.get(position);
					if (letter.equals(s)) {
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

	private void showLetterHintDialog(String s) {
		// The popup and its view are made once and reused; later calls only change the letter and
		// show it again, centred on the content view.
		if (mOperationPpWindow == null) {
			mLetterHintView = View.inflate(mActivity, R.layout.dialog_letter_hint, null);
			mOperationPpWindow = new PopupWindow(mLetterHintView,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, false);
			mOperationPpWindow.setOutsideTouchable(true);
		}
		TextView textView = (TextView) mLetterHintView.findViewById(R.id.dialog_letter_hint_textview);
		textView.setText(s);
		mOperationPpWindow.showAtLocation(mContentView,
				Gravity.CENTER, 0, 0);
	}

	private void hideLetterHintDialog() {
		if (mOperationPpWindow != null) {
			mOperationPpWindow.dismiss();
		}
	}

	//########数据处理##################################################

	public static final int MSG_SEARCH  = 0;//搜索联系人
	/**
	 * Posted by the fetch thread once contactList has been replaced.
	 */
	public static final int MSG_RSP     = 1;
	/**
	 * Created without a Looper, so messages run on the thread that constructs the fragment, where
	 * the adapter and views are updated.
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
					// Headers are rebuilt before the adapter is refilled so the index bar and
					// floating headers match the new rows.
					preOperation();
					mAdapter.clear();
					mAdapter.addAll(contactList);
					//重置当前状态
					setStatus(Status.SHOW);
					// setStatus ignores an unchanged status, so the SHOW just before this forces a
					// redraw: if mStatus was already NO_DATA and the list is still empty, the box
					// gets success() and then empty() again.
					if (StringUtils.isListEmpty(contactList)) {
						setStatus(Status.NO_DATA);
					} else {
						setStatus(Status.SHOW);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 *状态变化
	 * @param status
	 */
	void setStatus(Status status){
		// Because repeats are ignored, LOADING fetches only on entry; later fetches come from
		// search, MSG_SEARCH or LocalContactEvent.
		if(mStatus != status){
			mStatus = status;
			switch (mStatus){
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
					// No other status enables the search box again.
					edtSearch.setEnabled(false);
					break;
			}
		}

	}

	/**
	 *获取手机通讯录好友信息
	 */
	void fetchContactList(){
		// Each call starts its own thread, reads the search text there, and reports back only
		// through MSG_RSP.
		new Thread(){
			@Override
			public void run() {
				super.run();
				contactList = ContactManager.getContactList(mActivity,edtSearch.getText().toString());
				mHandler.sendEmptyMessage(MSG_RSP);
			}
		}.start();
	}


	/**
	 * Example: initials A, A, B, C, C give headers {0:A, 2:B, 3:C}, and the index bar gets A, B,
	 * C. Neighbours are compared ignoring case, so "a" after "A" adds no header.
	 */
	private void preOperation() {
		mHeaderList.clear();
		if (contactList.size() != 0) {
			mHeaderList.put(0,contactList.get(0).getInitial()
			);
			for (int i = 1; i < contactList.size(); i++) {
				if (!contactList.get(i - 1).getInitial().
						equalsIgnoreCase(contactList.get(i).getInitial())) {
					mHeaderList.put(i,
							contactList.get(i).getInitial());
				}
			}
			indexBar.setNavigators(new ArrayList(mHeaderList.values()));
		}
	}
	//------------------------------------------------------------------
	@OnClick({R.id.btnSend})
	void click(View v){
		// Returns at once when checkLoginJump reports false, so nothing is sent.
		if(!User.checkLoginJump(mActivity)) return;
		switch (v.getId()){
			case R.id.btnSend:
				// TextUtils.isEmpty covers both null and an empty phone string, so either case
				// shows the warning.
				if(TextUtils.isEmpty(mAdapter.getCheckedPhone())){
					ToastWidget.getInstance().warning("请选择联系人");
				}else{
					// The checked phones go out by event, then HomeMainActivity is opened
					// single-task with target TAB_SEND.
					SendEvent event =new SendEvent();
					event.phones = mAdapter.getCheckedPhone();
					EventBus.getDefault().post(event);
					Bundle bundle = new Bundle();
					bundle.putString("target", HomeMainActivity.TAB_SEND);
					IntentUtils.jumpSingleTask(mActivity, HomeMainActivity.class,bundle);
				}
				break;
		}
	}
	public void selectAll(){
		mAdapter.selectAll();
	}

	public void clearAll(){
		mAdapter.clearAll();
	}
	//-----------------------------------------------------------
	public void onEventMainThread(LocalContactEvent event){
		// EventBus calls this on the main thread by its method-name convention; it refetches with
		// whatever search text is entered.
		fetchContactList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 离开时取消还没执行的搜索，不再在关掉的界面上查询
		mHandler.removeCallbacksAndMessages(null);
	}
}
