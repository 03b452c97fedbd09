/*
 * Covers buying a service up to payment, the my-orders list with its status tabs and row buttons,
 * and commenting on an order. Each step is checked against the test server's store. Payment goes
 * through the Billing stub: a test sets Billing.answerPaid to true to make payments succeed, and
 * unpaid() resets it after every test so a paid answer does not carry over. The helpers open the
 * detail and orders screens with the extras those screens read. They find order rows by service
 * name rather than by position, because row order comes from server data.
 */
package com.bm.dingdong.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddChildrenActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MyOrderActivity;
import com.bm.dingdong.activity.OrderCommentActivity;
import com.bm.dingdong.activity.OrderConfirmActivity;
import com.bm.dingdong.activity.PayTypeActivity;
import com.bm.dingdong.activity.ServiceDetailActivity;
import com.bm.dingdong.utils.JsonUtil;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import paystub.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 40-42: buying a service, my orders, commenting on an order; their rules. */
public class OrderTest extends ShopTest {
    /**
     * Runs after every test, including failed ones, so the next test starts with payments
     * unanswered.
     */
    @After
    public void unpaid() {
        Billing.answerPaid = false;
    }

    /**
     * The teacher name passed here is the one the confirm screen shows in front of the service
     * name.
     */
    static ServiceDetailActivity service(String id, String name) {
        return open(ServiceDetailActivity.class, new Intent().putExtra("id", id).putExtra("name", name).putExtra("teacherName", "刘老师"));
    }

    /**
     * The type extra picks the starting tab; the tests use ORDER_ALL, ORDER_COMMENT and ORDER_PAY.
     */
    static MyOrderActivity orders(String type) {
        return open(MyOrderActivity.class, new Intent().putExtra("type", type));
    }

    /** Index of the order row showing this service name. */
    static int orderRow(MyOrderActivity a, String name) {
        // Returns the first data row whose text contains the name. If none does, it fails and
        // includes the whole screen text.
        for (int i = 0; i < rows(a, R.id.my_order_list); i++) if (rowText(a, R.id.my_order_list, i).contains(name)) return i;
        throw new AssertionError("no order " + name + " in " + screen(a));
    }

    static void tapOrderButton(MyOrderActivity a, String name, int button) {
        row(a, R.id.my_order_list, orderRow(a, name)).findViewById(button).performClick();
        settle();
    }

    /**
     * Ticks the first child in the buy dialog, confirms, and submits the order. The order is
     * stored unpaid (status 0) with that child and a price of 99.00. Both payment methods then
     * report the payment as unfinished, and the pay screen stays open.
     */
    @Test
    public void buyServiceLeavesOrderUnpaid() {
        login(PHONE);
        ServiceDetailActivity a = service("2", "亲子游戏课");
        click(a, R.id.tv_buy);
        // The dialog lists one row per child of the logged-in parent, and each row has a checkbox.
        ViewGroup kids = dialog().findViewById(R.id.ww_ll);
        assertEquals("张小明 | 张小丽", String.join(" | ", texts(kids)));
        kids.getChildAt(0).findViewById(R.id.cb_item).performClick();
        tapDialog(R.id.tv_sure);
        OrderConfirmActivity c = open(OrderConfirmActivity.class, started(OrderConfirmActivity.class));
        assertTrue(screen(c), screen(c).contains("刘老师 | 亲子游戏课 | 报名人员：张小明 | 单价：￥99.0 × 1 | 合计：￥99.0"));
        click(c, R.id.order_confirm_submit);
        List<Map<String, Object>> l = server.store.where("orders", "goodsId", "2");
        // The test treats the last order stored for goods 2 as the one just submitted.
        Map<String, Object> o = l.get(l.size() - 1);
        assertEquals("张小明|99.00|0", o.get("students") + "|" + o.get("price") + "|" + o.get("status"));
        PayTypeActivity p = open(PayTypeActivity.class, started(PayTypeActivity.class));
        assertTrue(screen(p).contains("￥99.0"));
        click(p, R.id.pay_type_alipay);
        assertEquals("支付未完成", toast());
        click(p, R.id.pay_type_wechat);
        assertEquals("支付未完成", toast());
        assertEquals("0", o.get("status"));
        assertTrue(!p.isFinishing());
    }

    @Test
    public void buyingSignsUpOnlyTheChosenChild() {
        // 李小红红 is chosen; 李小红, whose name is part of hers, is not
        String id = String.valueOf(insert("students", "userId", "2", "name", "李小红红", "sex", "2").get("id"));
        login("13800000001");
        ServiceDetailActivity a = service("2", "亲子游戏课");
        click(a, R.id.tv_buy);
        ViewGroup kids = dialog().findViewById(R.id.ww_ll);
        assertEquals("李小红 | 李小红红", String.join(" | ", texts(kids)));
        // Index 1 is the inserted child, since the dialog lists her after the seed child.
        kids.getChildAt(1).findViewById(R.id.cb_item).performClick();
        tapDialog(R.id.tv_sure);
        String json = started(OrderConfirmActivity.class).getStringExtra("orderDataJson");
        // studentIds must be exactly the new child's id, so the chosen child is matched by id and
        // not by a name the other child's name contains.
        assertEquals(id, JsonUtil.GetStringByLevel(json, "studentIds"));
    }

    /**
     * Confirming with no child ticked shows a toast and starts nothing. A parent with no children
     * gets an alert instead of the dialog, and confirming it opens the add-child screen with onTop
     * set to newAddMy.
     */
    @Test
    public void buyingWithNoChildChosen() {
        login(PHONE);
        ServiceDetailActivity a = service("1", "英语早教课");
        click(a, R.id.tv_buy);
        tapDialog(R.id.tv_sure);
        assertEquals("请选择报名人员", toast());
        assertNull(nextStarted());
        // a parent with no child is sent to add one first
        insert("members", "phone", "13800000009", "password", PASSWORD, "nickName", "新家长", "type", "parent", "rongId", "s9", "headImg", null);
        login("13800000009");
        ServiceDetailActivity b = service("1", "英语早教课");
        click(b, R.id.tv_buy);
        assertEquals("您暂无子女，请先添加子女？", alertText());
        alertOk();
        assertEquals("newAddMy", started(AddChildrenActivity.class).getStringExtra("onTop"));
    }

    @Test
    public void myOrders() throws Exception {
        // Adds eight orders with status 5, the cancelled label in the tab test, so the parent has
        // more orders than fit on the first page.
        for (int i = 0; i < 8; i++)
            insert("orders", "userId", "1", "orderSn", "OLD" + i, "goodsId", "9",
                    "name", "学期午托", "teacherName", "孙老师", "teacherId", "t7", "students", "张小明", "price", "2500.00",
                    "createDate", "2020-01-0" + (i + 1) + " 10:00:00", "status", "5", "backStatus", "0");
        login(PHONE);
        MyOrderActivity a = orders("ORDER_ALL");
        assertEquals(10, rows(a, R.id.my_order_list));
        // The test calls the activity's own refresh callback, then forces a layout pass before the
        // reply arrives.
        a.onPullDownToRefresh(null); // the list is emptied until the answer comes
        layOut(a, R.id.my_order_list);
        settle();
        assertEquals(10, rows(a, R.id.my_order_list));
        // A page-up pull must add at least three rows to the ten already shown.
        pull(a, R.id.my_order_list, true);
        assertTrue(rows(a, R.id.my_order_list) >= 13);
        assertTrue(rowText(a, R.id.my_order_list, orderRow(a, "宝宝早教体验课")).contains("待付款 | 交易时间：2026-12-15 10:00:00 | 张小丽 | 宝宝早教体验课 | ￥49.00 | 取消订单 | 立即付款"));
        // On an unpaid order, the second button opens payment with the order number, the price and
        // a tt of 2; fee payments use 1.
        tapOrderButton(a, "宝宝早教体验课", R.id.item_my_order_bt_two);
        Intent pay = started(PayTypeActivity.class);
        assertEquals("DD2026121501|49.00|2", pay.getStringExtra("orderId") + "|" + pay.getStringExtra("price") + "|" + pay.getStringExtra("tt"));
        // The first button on the same unpaid order cancels it, so order 1 moves to status 5.
        tapOrderButton(a, "宝宝早教体验课", R.id.item_my_order_bt_one);
        assertEquals("取消订单成功", toast());
        assertEquals("5", row("orders", "1").get("status"));
        // On this order the first button requests a refund instead: order 2 moves to status 3 and
        // the row shows the processing label.
        tapOrderButton(a, "三年级数学提高班", R.id.item_my_order_bt_one);
        assertEquals("申请退款成功", toast());
        assertEquals("3", row("orders", "2").get("status"));
        assertTrue(rowText(a, R.id.my_order_list, orderRow(a, "三年级数学提高班")).contains("处理中"));
        // Here the first button deletes the order, which must leave both the store and the screen.
        tapOrderButton(a, "英语早教课", R.id.item_my_order_bt_one);
        assertEquals("删除订单成功", toast());
        assertNull(row("orders", "5"));
        assertTrue(!screen(a).contains("英语早教课"));
    }

    @Test
    public void orderStatusTabs() {
        // labels[s] is the row label for status s; each inserted order has status s and the
        // service name names[s].
        String[] labels = {"待付款", "待上课", "待评价", "处理中", "已完成", "已取消"};
        String[] names = {"宝宝早教体验课", "三年级数学提高班", "亲子游戏课", "自然拼读班", "英语早教课", "学期午托"};
        for (int s = 0; s < 6; s++)
            insert("orders", "userId", "2", "orderSn", "T" + s, "goodsId", "1",
                    "name", names[s], "teacherName", "刘老师", "students", "李小红", "price", "1.00",
                    "createDate", "2026-12-0" + (s + 1) + " 10:00:00", "status", "" + s, "backStatus", "0");
        login("13800000001");
        MyOrderActivity a = orders("ORDER_ALL");
        assertEquals(6, rows(a, R.id.my_order_list));
        int[] tabs = {R.id.my_order_pay, R.id.my_order_use, R.id.my_order_comment, R.id.my_order_return};
        int[] lines = {R.id.my_order_pay_line, R.id.my_order_use_line, R.id.my_order_comment_line, R.id.my_order_return_line};
        // The four tabs are checked in order: each must show only its status's single row and must
        // show its own underline.
        for (int t = 0; t < 4; t++) {
            click(a, tabs[t]);
            assertEquals(1, rows(a, R.id.my_order_list));
            assertTrue(rowText(a, R.id.my_order_list, 0), rowText(a, R.id.my_order_list, 0).contains(labels[t] + " | "));
            assertEquals(View.VISIBLE, a.findViewById(lines[t]).getVisibility());
        }
        // a second tab tapped before the first one's answer: that answer is not added to the second tab's list
        a.findViewById(R.id.my_order_pay).performClick();
        click(a, R.id.my_order_use);
        assertEquals(1, rows(a, R.id.my_order_list));
        assertTrue(rowText(a, R.id.my_order_list, 0).contains("待上课 | "));
        // A screen opened directly on the comment tab must also show one row.
        assertEquals(1, rows(orders("ORDER_COMMENT"), R.id.my_order_list));
        click(a, R.id.my_order_all);
        assertTrue(screen(a).contains("已完成") && screen(a).contains("已取消"));
    }

    /**
     * Order 3 is awaiting a comment. Submitting ratings and texts for both the service and the
     * course finishes the screen and moves the order to status 4. It also stores one comment row.
     */
    @Test
    public void commentOnOrder() {
        login(PHONE);
        MyOrderActivity a = orders("ORDER_COMMENT");
        tapOrderButton(a, "亲子游戏课", R.id.item_my_order_bt_two);
        OrderCommentActivity c = open(OrderCommentActivity.class, started(OrderCommentActivity.class));
        ((RatingBar) c.findViewById(R.id.order_comment_goods_ratingbar)).setRating(3);
        type(c, R.id.order_comment_goods_content, "课程一般");
        ((RatingBar) c.findViewById(R.id.order_comment_severs_ratingbar)).setRating(5);
        type(c, R.id.order_comment_severs_content, "游戏有趣");
        click(c, R.id.tv_right_operate);
        assertEquals("评论成功", toast());
        assertTrue(c.isFinishing());
        assertEquals("4", row("orders", "3").get("status"));
        Map<String, Object> cm = server.store.find("comments", "text", "游戏有趣");
        // score and text come from the service rating and field, while goodsScore and goodsText
        // come from the course ones. Ratings are stored as decimals, for example 3 becomes 3.0.
        assertEquals("3|2|5.0|3.0|课程一般", cm.get("orderId") + "|" + cm.get("goodsId") + "|" + cm.get("score") + "|" + cm.get("goodsScore") + "|" + cm.get("goodsText"));
    }

    /**
     * Leaving the service comment empty keeps the screen open with a toast and stores nothing,
     * even though the course comment is filled in.
     */
    @Test
    public void emptyCommentRefused() {
        login(PHONE);
        OrderCommentActivity c = open(OrderCommentActivity.class, new Intent().putExtra("orderId", "3").putExtra("goodsId", "2"));
        type(c, R.id.order_comment_goods_content, "只写了商品评价");
        click(c, R.id.tv_right_operate);
        assertEquals("请输入服务评价", toast());
        assertTrue(!c.isFinishing());
        assertNull(server.store.find("comments", "text", "只写了商品评价"));
    }

    @Test
    public void paidOrderMarkedPaid() {
        insert("orders", "userId", "1", "orderSn", "PAY1", "goodsId", "4", "name", "音乐启蒙",
                "teacherName", "刘老师", "students", "张小明", "price", "159.00", "createDate", "2026-12-30 10:00:00", "status", "0", "backStatus", "0");
        login(PHONE);
        MyOrderActivity a = orders("ORDER_PAY");
        tapOrderButton(a, "音乐启蒙", R.id.item_my_order_bt_two);
        PayTypeActivity p = open(PayTypeActivity.class, started(PayTypeActivity.class));
        Billing.answerPaid = true;
        click(p, R.id.pay_type_alipay);
        // The test waits for the success toast, not a single settle, before it reads the order's
        // status.
        waitUntil(() -> "支付成功".equals(toast()));
        assertTrue(p.isFinishing());
        assertEquals("1", server.store.find("orders", "orderSn", "PAY1").get("status"));
    }

    /**
     * Replacing the stored token with one the server rejects makes the orders screen send the user
     * to log in.
     */
    @Test
    public void expiredLoginSendsToLogin() {
        login(PHONE);
        prefs().edit().putString("UserToken", "expired").commit();
        orders("ORDER_ALL");
        started(LodingInActivity.class);
    }
}
