package com.bm.dingdong.activity;

/**
 * 缴费说明: the brochure page of type 5, shown as AboutUsActivity shows type 4
 */
public class PaymentInstructionsActivity extends AboutUsActivity {

    @Override
    public void init() {
        type = "5";
        super.init();
        setTitleText("缴费说明");
    }
}
