/*
 * Fixed sample data held in public static final string arrays: three class titles, four person
 * names and six character names.
 */
package com.bm.dingdong.bean;

/**
 * 
 * @ClassName: Cheeses 
 *
 */
public class Cheeses {

    public static final String[] sCheeseStrings = {  "三年级二班",  "清华1班", "街舞速成班" };
    public static final String[] mCheeseStrings = {
    	"马原",  "马云", "王健林", "李彦宏"
    };
	public static final String[] NAMES = new String[] { 
		"宋江",
		"宋江",
		"卢俊义",
		"吴用",
		"公孙胜",
		"关胜" };

}
