/*
 * Shows a full-screen-width dialog at the bottom of the window whose wheel lists the given affix
 * entries, and reports the wheel's current index to a registered listener on confirm. The
 * constructor inflates the shared single-picker layout, wires the wheel adapter and then places
 * the window. Back presses and outside touches are disabled, so only the cancel and confirm views
 * close it.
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
import com.sms.app.entity.AffixEntity;
import com.callerix.library.utils.PhoneUtils;
import com.callerix.library.views.wheel.WheelView;

import java.util.List;

public class AffixDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives an index into the list passed to the constructor, not the entity itself.
     */
    public interface AffixPickerListener{
        public void onPickerSelected(int pos);
    }

    private Context mCtx;
    private AffixPickerListener _lis;
    WheelView mAffixWheel;
    List<AffixEntity> mAffixList;

    public AffixDialog(@NonNull Context context, List<AffixEntity> list) {
        this(context, R.style.netLoadingDialog, list);
    }

    public AffixDialog(@NonNull Context context, int themeResId, List<AffixEntity> list) {
        super(context, themeResId);
        // The content view must be set before initView runs, because initView looks up its views
        // in this layout.
        setContentView(R.layout.dialog_single_picker);
        mCtx = context;
        mAffixList = list;
        initView();

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = PhoneUtils.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
    }

    void initView(){
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvCfm).setOnClickListener(this);
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.send_sign_shu);

        mAffixWheel = (WheelView)findViewById(R.id.wheel);
        mAffixWheel.setViewAdapter(new WheelPickerAdapter<>(mCtx,mAffixList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Confirm has no break, so after notifying the listener it falls through and dismisses
            // just like cancel.
            case R.id.tvCfm:
                if(_lis!=null)
                    _lis.onPickerSelected(mAffixWheel.getCurrentItem());
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    /**
     * Optional; with no listener set, confirm simply dismisses.
     */
    public void setPickerListener(AffixPickerListener lis){
        _lis = lis;
    }
}
