package com.bm.dingdong.shop;

import android.content.Intent;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.MerchantActivity;

import org.junit.Test;

public class MerchantTest extends ShopTest {
    @Test
    public void merchantProfile() {
        login();
        MerchantActivity a = open(MerchantActivity.class, new Intent().putExtra("id", "1"));
        System.out.println("SCREEN " + screen(a));
    }
}
