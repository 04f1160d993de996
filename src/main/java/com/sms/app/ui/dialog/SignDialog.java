/*
 * Shows a full-screen-width wheel picker at the bottom of the screen listing the given sign
 * entries, and passes the chosen position to a listener. The constructor inflates the shared
 * single-picker layout, sets the title and wheel adapter in initView, then fixes window animation,
 * width and gravity. Back presses and outside touches are ignored, so the cancel and confirm views
 * are the only ways out.
 */
package com.sms.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.adapter.WheelPickerAdapter;
import com.sms.app.entity.SignEntity;
import com.callerix.library.utils.PhoneUtils;
import com.callerix.library.views.wheel.WheelView;

import java.util.List;

public class SignDialog extends Dialog implements View.OnClickListener {

    /**
     * The position refers to the list given to the constructor.
     */
    public interface SignPickerListener{
        public void onPickerSelected(int pos);
    }

    private Context mCtx;
    private SignPickerListener _lis;
    WheelView mSignWheel;
    List<SignEntity> mSignList;

    public SignDialog(@NonNull Context context,List<SignEntity> list) {
        this(context, R.style.netLoadingDialog,list);
    }

    public SignDialog(@NonNull Context context, int themeResId,List<SignEntity> list) {
        super(context, themeResId);

        // Must come before initView, which finds the title, buttons and wheel in this layout.
        setContentView(R.layout.dialog_single_picker);
        mCtx = context;
        mSignList = list;
        initView();

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from the screen width, so the sheet spans edge to edge.
        lp.width = PhoneUtils.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
    }

    void initView(){
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvCfm).setOnClickListener(this);
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.send_sign);

        mSignWheel = (WheelView)findViewById(R.id.wheel);
        mSignWheel.setViewAdapter(new WheelPickerAdapter<>(mCtx,mSignList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // With no break here, confirm reports the wheel's current item and then falls into the
            // cancel case to dismiss.
            case R.id.tvCfm:
                if(_lis!=null)
                    _lis.onPickerSelected(mSignWheel.getCurrentItem());
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    /**
     * Can be called at any time before confirm; passing null makes confirm only dismiss.
     */
    public void setPickerListener(SignPickerListener lis){
        _lis = lis;
    }
}
