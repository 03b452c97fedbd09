/*
 * Covers school fees, the fee history and instructions, the account balance with top-up, and
 * buying VIP. Each is checked on screen and in the test server's store. Payments go through the
 * Billing stub. A first attempt with answerPaid false must leave the record unpaid. The test then
 * sets answerPaid to true and waits for the success toast before reading the store. unpaid()
 * resets the flag after each test. web() reads the HTML last loaded into a WebView through
 * Robolectric's shadow, and feeMenu() drives the long-press popup on a fee row.
 */
package com.bm.dingdong.shop;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AccountBalanceActivity;
import com.bm.dingdong.activity.ConsumptionDetailActivity;
import com.bm.dingdong.activity.MyVIPActivity;
import com.bm.dingdong.activity.PayTypeActivity;
import com.bm.dingdong.activity.PayVipActivity;
import com.bm.dingdong.activity.PaymentActivity;
import com.bm.dingdong.activity.PaymentInstructionsActivity;
import com.bm.dingdong.activity.PaymentRecordsActivity;
import com.bm.dingdong.activity.TopUpCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import paystub.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 43-46: school fees, fee history and instructions, account balance, VIP. */
public class PayTest extends ShopTest {
    @After
    public void unpaid() {
        Billing.answerPaid = false;
    }

    static String web(android.app.Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Long-presses the text of fee row i and taps an entry of the popup. */
    static void feeMenu(PaymentActivity a, int i, int entry) {
        row(a, R.id.lv_payment, i).findViewById(R.id.tv_reply_content).performLongClick();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        w.getContentView().findViewById(entry).performClick();
        settle();
    }

    /**
     * Three fees are listed, and a reload round trip keeps three. Marking row 1 sets fee 1's isSee
     * to 1 and hides the mark. The popup entries open a chat with teacher t3, dial a number, or
     * delete fee 3. Paying the remaining fee fails once, then succeeds and sets status 1.
     */
    @Test
    public void schoolFees() {
        login(PHONE);
        PaymentActivity a = open(PaymentActivity.class);
        assertEquals(3, rows(a, R.id.lv_payment));
        a.onPullDownToRefresh(null); // the list is emptied until the answer comes
        layOut(a, R.id.lv_payment);
        settle();
        assertEquals(3, rows(a, R.id.lv_payment));
        String r = rowText(a, R.id.lv_payment, 0);
        assertTrue(r, r.contains("尊敬的家长，您的子女【张小明】缴费金额：200.0元，手续费：2.0元。[冬季校服费]") && r.contains("缴费截止时间:2027-01-10 00:00:00"));
        assertEquals(View.VISIBLE, row(a, R.id.lv_payment, 2).findViewById(R.id.bu_paying).getVisibility());
        row(a, R.id.lv_payment, 1).findViewById(R.id.tv_sign).performClick();
        settle();
        assertEquals("标记成功", toast());
        assertEquals("1", row("fees", "1").get("isSee"));
        assertEquals(View.GONE, row(a, R.id.lv_payment, 1).findViewById(R.id.tv_sign).getVisibility());
        feeMenu(a, 0, R.id.photograph);
        assertTrue(nextStarted().getDataString().contains("targetId=t3"));
        feeMenu(a, 0, R.id.phone);
        assertEquals("tel:13900000000", nextStarted().getDataString());
        feeMenu(a, 2, R.id.albums);
        assertEquals("删除成功", toast());
        assertNull(row("fees", "3"));
        // Deleting fee 3 leaves two rows, so row 0 is now fee 2, which the pay intent below is
        // for.
        assertEquals(2, rows(a, R.id.lv_payment));
        row(a, R.id.lv_payment, 0).findViewById(R.id.bu_not_pay).performClick();
        Intent i = started(PayTypeActivity.class);
        // The price is the fee plus its handling charge as row 0 showed them: 200.0 + 2.0 = 202.0.
        // A tt of 1 marks a fee payment.
        assertEquals("FEE2026121002|202.0|1", i.getStringExtra("orderId") + "|" + i.getStringExtra("price") + "|" + i.getStringExtra("tt"));
        PayTypeActivity p = open(PayTypeActivity.class, i);
        click(p, R.id.pay_type_alipay);
        assertEquals("支付未完成", toast());
        assertEquals("0", row("fees", "2").get("status"));
        Billing.answerPaid = true;
        click(p, R.id.pay_type_wechat);
        waitUntil(() -> "支付成功".equals(toast()));
        assertEquals("1", row("fees", "2").get("status"));
    }

    @Test
    public void feeHistoryAndInstructions() {
        login(PHONE);
        PaymentActivity a = open(PaymentActivity.class);
        click(a, R.id.iv_right_operate);
        PaymentRecordsActivity r = open(PaymentRecordsActivity.class, started(PaymentRecordsActivity.class));
        String s = screen(r);
        // Records are grouped under a month heading, with one line per teacher and amount.
        assertTrue(s, s.contains("2026年11月 | 刘老师  199.0元 | 2026-11-10 10:05:00 | 王老师  303.0元") && s.contains("2026年10月 | 王老师  151.5元"));
        click(r, R.id.iv_right_operate);
        PaymentInstructionsActivity i = open(PaymentInstructionsActivity.class, started(PaymentInstructionsActivity.class));
        assertTrue(screen(i).contains("缴费说明"));
        assertTrue(web(i, R.id.activity_detail_webview).contains("缴费截止前可通过支付宝或微信在线缴纳"));
    }

    /**
     * The balance starts at 100.0. A 50 top-up that fails still stores a topups row with price
     * 50.00 and status 0. Once paid, a freshly opened balance screen shows 100.0 + 50 = 150.0.
     */
    @Test
    public void accountBalance() {
        login(PHONE);
        AccountBalanceActivity a = open(AccountBalanceActivity.class);
        assertTrue(screen(a).contains("￥100.0"));
        click(a, R.id.tv_right_operate);
        ConsumptionDetailActivity c = open(ConsumptionDetailActivity.class, started(ConsumptionDetailActivity.class));
        assertTrue(screen(c), screen(c).contains("刘老师 | 2026-11-10 10:05:00 | -￥199.0"));
        click(a, R.id.account_top_up_bt);
        TopUpCenterActivity t = open(TopUpCenterActivity.class, started(TopUpCenterActivity.class));
        type(t, R.id.top_up_money, "50");
        click(t, R.id.top_up_alipay);
        assertEquals("支付未完成", toast());
        Map<String, Object> o = server.store.where("topups", "userId", "1").get(0);
        assertEquals("50.00|0", o.get("price") + "|" + o.get("status"));
        Billing.answerPaid = true;
        click(t, R.id.top_up_wechat);
        waitUntil(() -> "支付成功".equals(toast()));
        assertTrue(screen(open(AccountBalanceActivity.class)).contains("￥150.0"));
    }

    @Test
    public void vip() {
        login(PHONE);
        MyVIPActivity a = open(MyVIPActivity.class);
        assertTrue(screen(a), screen(a).contains("张妈妈") && screen(a).contains("暂未开通") && screen(a).contains("开通会员"));
        assertTrue(web(a, R.id.my_vip_content).contains("会员可观看同步课堂"));
        click(a, R.id.my_vip_pay);
        PayVipActivity p = open(PayVipActivity.class, started(PayVipActivity.class));
        RadioGroup g = p.findViewById(R.id.pay_vip_rules);
        assertEquals("月度会员  ￥30.0 | 季度会员  ￥80.0 | 年度会员  ￥298.0", String.join(" | ", texts(g)));
        // Picks the second tier, the quarterly plan, before paying.
        g.getChildAt(1).performClick();
        click(p, R.id.pay_vip_alipay);
        assertEquals("支付未完成", toast());
        assertEquals("0", row("members", "1").get("isVIP"));
        Billing.answerPaid = true;
        click(p, R.id.pay_vip_alipay);
        waitUntil(() -> "支付成功".equals(toast()));
        assertEquals("1", row("members", "1").get("isVIP"));
        String d = String.valueOf(row("members", "1").get("vipDate"));
        String s = screen(open(MyVIPActivity.class));
        // Rebuilds the expiry date from vipDate's yyyy-MM-dd prefix: characters 0-4 are the year,
        // 5-7 the month and 8-10 the day. The button label must also switch to renewal.
        assertTrue(s, s.contains("会员有效期至" + d.substring(0, 4) + "年" + d.substring(5, 7) + "月" + d.substring(8, 10) + "日") && s.contains("续费"));
    }
}
