/*
 * Response wrapper of code, status and msg whose data holds a list of entries, each pairing a name
 * string with two int codes, type and type2, that select how it scrolls.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class InformRollBean {

    public String code;
    public DataBean data;
    public String msg;
    public int status;

    public static class DataBean {
        /**
         * object
         **/
        public List<ObjectBean> object;

        public static class ObjectBean {
            /**
             * type (0即为文字在大卷中顺向滚动类型,1双卷,逆向滚动类型,2与4为图片逆向滚动
             * type2 如为单卷通告中展示的数量
             */
            public String name;
            public int type;
            public int type2;
        }
    }
}
