/*
 * Covers the template screens reached from the home's template tab and from the send tab's
 * template chooser, against the stub backend. setUp logs in and opens the home activity. Tests
 * click GridView cells by position, follow each started activity with TestApp.startNext, and check
 * that a used template lands in the send tab's content field, either through a relayed intent or
 * directly. The texts and find helpers search the visible text under an activity or a view.
 */
package com.sms.app.ui.fragment.templete;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callerix.library.app.windows.tabhost.VioletTabHost;
import com.callerix.library.base.framework.CommonActivity;
import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.app.ui.dialog.SignDialog;
import com.sms.app.ui.fragment.send.ChooseTempleteFragment;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TempleteFragmentTest {

    /**
     * Template bodies the tests wait for on the loaded pages.
     */
    private static final String NEW_YEAR = "新春快乐！感谢您一年来的支持与陪伴，祝您阖家幸福，万事如意！";
    private static final String DRAGON_BOAT = "端午安康！一份粽香送给您，愿您事事顺心，身体健康。";
    private static final String OWN = "尊敬的客户，本店周年庆全场八折，欢迎光临！";

    private BackendServer mServer;
    private ActivityController<HomeMainActivity> mHome;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        TestApp.loginDemo(mServer);
        mHome = TestApp.openHome();
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    @Test
    public void categoryOpensThreePagesWhoseTemplateFillsTheSendTab() {
        VioletTabHost tabs = mHome.get().findViewById(R.id.tabHost);
        tabs.setCurrentTabByTag(HomeMainActivity.TAB_MODEL);
        // The category grid loads asynchronously; this label marks it as ready.
        TestApp.waitUntil(() -> texts(mHome.get()).contains("节日祝福"));
        TempleteFragment templete = (TempleteFragment) fragment(mHome.get(), HomeMainActivity.TAB_MODEL);
        GridView gv = templete.pullGv.getRefreshableView();
        // There are 7 cells; position 6, the last, is the custom cell, which opens
        // DefineTempleteFragment even without a view.
        assertEquals(7, gv.getCount());
        gv.performItemClick(null, 6, 6);
        assertEquals(DefineTempleteFragment.class.getName(),
                shadowOf(mHome.get()).getNextStartedActivity().getStringExtra(CommonActivity.EXTRA_FRAGMENT));
        // Position 0 opens the detail screen for the category whose title is checked below.
        gv.performItemClick(gv.getChildAt(0), 0, 0);

        CommonActivity host = TestApp.startNext(mHome.get(), CommonActivity.class);
        DetailTempleteFragment detail = TestApp.fragmentOf(host);
        // The three pages ask the server at once, and their replies may come back in any order.
        TestApp.waitUntil(() -> texts(detail.pageList.get(2).getView()).contains("圣诞快乐！愿温暖与喜悦常伴您左右。")
                && texts(detail.pageList.get(0).getView()).contains(NEW_YEAR)
                && texts(detail.pageList.get(1).getView()).contains(DRAGON_BOAT));
        assertTrue(texts(host).contains("节日祝福"));
        // The radio group and the pager follow each other in both directions.
        host.findViewById(R.id.rbTwo).performClick();
        assertEquals(1, detail.viewPager.getCurrentItem());
        detail.viewPager.setCurrentItem(2);
        assertEquals(R.id.rbThree, ((RadioGroup) host.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());

        View page = detail.pageList.get(1).getView();
        assertTrue(texts(page).contains(DRAGON_BOAT));
        // 使用 starts an intent whose target extra is tabSend; relaying it to the home switches the
        // tab and fills the content.
        find(page, "使用").performClick();
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals("tabSend", back.getStringExtra("target"));
        mHome.newIntent(back);
        TestApp.advance(0);
        assertEquals(HomeMainActivity.TAB_SEND, tabs.getCurrentTabTag());
        assertEquals(DRAGON_BOAT, ((TextView) mHome.get().findViewById(R.id.edtContent)).getText().toString());
    }

    @Test
    public void customCellFromTheSendTabChooserListsOwnTemplatesAndClosesBoth() {
        TestApp.click(mHome.get().findViewById(R.id.lyTemplete));
        CommonActivity chooser = TestApp.startNext(mHome.get(), CommonActivity.class);
        assertTrue(TestApp.fragmentOf(chooser) instanceof ChooseTempleteFragment);
        TestApp.waitUntil(() -> texts(chooser).contains("+ 自定义模板"));
        GridView gv = TestApp.findView(chooser.getWindow().getDecorView(), GridView.class);
        // The chooser's grid also has its custom cell at position 6.
        gv.performItemClick(null, 6, 6);

        CommonActivity define = TestApp.startNext(chooser, CommonActivity.class);
        DefineTempleteFragment fragment = TestApp.fragmentOf(define);
        TestApp.waitUntil(() -> texts(fragment.pageList.get(0).getView()).contains(OWN));
        assertTrue(texts(define).contains("自定义模板"));
        // Using a custom template here finishes both the define screen and the chooser and fills
        // the content with no intent relayed.
        find(fragment.pageList.get(0).getView(), "使用").performClick();
        assertTrue(define.isFinishing());
        assertTrue(chooser.isFinishing());
        assertEquals(OWN, ((TextView) mHome.get().findViewById(R.id.edtContent)).getText().toString());
    }

    @Test
    public void createdTemplateWithPickedSignatureIsSavedAndListed() {
        CommonActivity.start(mHome.get(), CreateTempleteFragment.class);
        CommonActivity create = TestApp.startNext(mHome.get(), CommonActivity.class);
        CreateTempleteFragment fragment = TestApp.fragmentOf(create);
        // Saving with empty content is refused.
        create.findViewById(R.id.lib_title_right).performClick();
        assertEquals("请输入模板内容", ShadowToast.getTextOfLatestToast());
        // Taps the signature row repeatedly until a SignDialog shows, since the signatures may not
        // be loaded on the first tap; advance(0) runs posted work between tries.
        TestApp.waitUntil(() -> {
            create.findViewById(R.id.rowChooseSign).performClick();
            TestApp.advance(0);
            return ShadowDialog.getLatestDialog() instanceof SignDialog;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCfm).performClick();
        assertTrue(texts(create).contains("【示例科技】"));

        fragment.edtContent.setText("会员日全场满200减50");
        // Worked count: 会员日全场满 is 6 characters, 200 is 3, 减 is 1 and 50 is 2, giving 12; 12 is
        // within 70, so it makes 1 message.
        assertEquals("当前字数 12/70\t\t1条", fragment.tvCount.getText().toString());
        create.findViewById(R.id.lib_title_right).performClick();
        TestApp.waitUntil(create::isFinishing);
        assertEquals("模板创建成功", ShadowToast.getTextOfLatestToast());

        // The new template appears in a freshly opened define list, so the server kept it.
        CommonActivity.start(mHome.get(), DefineTempleteFragment.class);
        CommonActivity define = TestApp.startNext(mHome.get(), CommonActivity.class);
        TestApp.waitUntil(() -> texts(define).contains("会员日全场满200减50"));
    }

    private static Fragment fragment(HomeMainActivity home, String tab) {
        return home.getSupportFragmentManager().findFragmentByTag(tab);
    }

    private static List<String> texts(Activity activity) {
        return TestApp.visibleTexts(activity);
    }

    private static List<String> texts(View view) {
        return TestApp.visibleTexts(view);
    }

    /** The first shown TextView under the root with this text. */
    static View find(View root, String text) {
        // Searches depth first and checks a view before its children, so the first match in layout
        // order wins; only a shown TextView with exactly this text matches, and null is returned
        // when none does.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
