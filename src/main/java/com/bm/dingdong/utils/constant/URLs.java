/*
 * Holds the app's server addresses as string constants, one per server action, grouped loosely by
 * feature: members, favorites, classes, chat contacts and groups, children and family, payments,
 * notices, leave requests, shops and orders. Most values are ROOT_URL with a path appended, which
 * gives a full address. A few, such as HOME_LABEL_URL, LOGIN_URL, CHANGE_MESSAGE and MINE_MESSAGE,
 * are bare paths with no base, so the code that uses them must join them to a base itself. Every
 * field is static and final and every initializer is a constant expression, so Java copies the
 * values into each class that reads them, and those classes must be recompiled after a value
 * changes. The class keeps no instance state.
 */
package com.bm.dingdong.utils.constant;

import java.io.Serializable;

/**
 * 存储项目相关常量-接口地址
 */
public class URLs implements Serializable {

    /**
     *  微信id
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     *  加载页面数据地址
     */
    public static final String ROOT_LOADING = "https://api.schoolapp.example:8043/static/";
    /**
     * 根地址
     */
    public static final String ROOT_URL = "https://api.schoolapp.example/dingdong-app/";

    /**
     *  图片路径
     */
    public static final String ROOT_IMG = "https://api.schoolapp.example/";
    /**
     * 标签
     */
    public static final String HOME_LABEL_URL = "app/randomLabel.htm";
    /**
     * 登录
     */
    public static final String LOGIN_URL = "app/checkMobileLogin.htm";
    /**
     * 根据标签及距离获取创想 app/sendFocus.htm
     */
    public static final String SEND_FOCUS_URL = "app/sendFocus.htm";
    /**
     * 修改个人信息
     */
    public static final String UPDATE_HEAD_URL = "app/updateMemberName.htm";
    /**
     *  学校圈的web页面地址
     */
    public static final String SHCOOL_WEB = "https://api.schoolapp.example/homeschoolcircle/proscenium/Android/householderList.jsp";
    /**
     * 登录
     */
    public static final String LODING_IN = ROOT_URL + "member/login";
    /**
     * 第三方登录
     */
    public static final String MEMBER_TLOGIN = ROOT_URL + "/member/tLogin";
    /**
     * 第三方登录检查
     */
    public static final String MEMBER_TLOGIN_CHECK = ROOT_URL + "/member/tLoginCheck";
    /**
     * 第三方登录校验验证码
     */
    public static final String MEMBER_TLOGIN_CHECKCODE = ROOT_URL + "/member/tLoginCheckCode";
    /**
     * 第三方登录注册
     */
    public static final String MEMBER_TLOGIN_REG = ROOT_URL + "/member/tLoginReg";
    /**
     * 第三方登录发送验证码
     */
    public static final String MEMBER_TLOGIN_SENDCODE = ROOT_URL + "/member/tLoginSendCode";
    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD_GET_CODE = ROOT_URL + "member/forgetPassword";
    /**
    * 修改密码
     */
    public static final String SETING_PASSWORD = ROOT_URL + "member/forgetPasswordUpdate";
    /**
    * 注册
     */
    public static final String REGISTER = ROOT_URL + "member/confirmPassword";
    /**
    * 登出
     */
    public static final String LODING_OUT = ROOT_URL + "/member/logout";
    /**
    * 获取注册验证码
     */
    public static final String REGISTER_CODE = ROOT_URL + "/member/getRegVerifyCode";
    /**
    * 添加登录日志
     */
    public static final String LODING_IN_OTHER = ROOT_URL + "/other/addLoginLog";
    /**
     * 忘记密码下一步验证
     */
    public static final String FORGET_PASSWORD_NEXT = ROOT_URL + "/member/checkFpVerifyCode";
    /**
     * 我的孩子
     */
    public static final String MY_CHILDREN = ROOT_URL + "/student/getStudents";
    /**
     * 我的收藏作品
     */
    public static final String MY_FAVORITE_WORKERHOME = ROOT_URL + "/collection/getWorks";
    /**
     * 我的订单
     */
    public static final String ORDER_LIST = ROOT_URL + "/order/orderList";

    /**
     * 传到后台的图片路径接口
     */
    public static final String UPDATA_IMG = ROOT_URL + "/upload/uploadImg";

    /**
     * 修改个人信息
     */
    public static final String CHANGE_MESSAGE = "/member/updatePersonDetail";
    /**
     * 获取家长我的的页面信息
     */
    public static final String MINE_MESSAGE = "/member/findPersonDetail";
    /**
     * 更新通知开关
     */
    public static final String SET_OPPEN_TZ = ROOT_URL + "/member/updateSwitch";

    public static final String MY_FAVORITE_ACTIVITY = ROOT_URL + "/collection/getActivtys";// 我的收藏活动
    public static final String MY_FAVORITE_GOODS = ROOT_URL + "/collection/getShops";// 我的收藏商品
    public static final String MY_FAVORITE_SEVERS = ROOT_URL + "/collection/getServices";// 我的收藏服务
    /**
     * The collection-listing constants differ only in their last segment. Each content kind has
     * its own endpoint, so a new kind needs its own constant rather than a parameter on an
     * existing one.
     */
    public static final String MY_FAVORITE_INFORM = ROOT_URL + "/collection/getInforms";// 我的收藏通知
    /**
     * Adding a favorite and removing one use two separate paths under /collection/. The caller
     * picks the endpoint by the action, not by a flag sent to a single address.
     */
    public static final String FAVORITE_ADD = ROOT_URL + "/collection/add";// 收藏添加
    /**
     * FAVORITE_DELETE and DELETE_FAVORITE on the next line hold equal strings. They are separate
     * constants, so if one is edited, callers of the other still reach the old path.
     */
    public static final String FAVORITE_DELETE = ROOT_URL + "/collection/delete";// 收藏取消
    public static final String DELETE_FAVORITE = ROOT_URL + "/collection/delete";// 收藏删除
    /**
     * The request goes to the path string, not to the constant's name. Renaming the constant
     * leaves the address unchanged, and editing the path changes the address for every caller.
     */
    public static final String MY_FAVORITE_FILE = ROOT_URL + "/collection/getFlies";// 我的收藏档案

    /**
     * These four class-joining endpoints share the /other/ prefix with the profile, city and
     * family endpoints further down. Constants are grouped by feature, not by server path, so a
     * search by prefix turns up unrelated actions.
     */
    public static final String ADD_CODE_CLASS = ROOT_URL + "/other/addClassByCodeAndToken";//// 二维码邀请加课
    public static final String SEARCH_CLASS = ROOT_URL + "/other/addClassByCode";//// 搜索班级接口
    public static final String ADD_STU_CLASS = ROOT_URL + "/other/addClass";//// 加入班级接口
    /**
     * This path differs from PANDUAN_CM below only by its GetClassInfo suffix. Both are separate
     * endpoints that start with addClassByBefore, and one is easily mistaken for the other when
     * editing.
     */
    public static final String GET_CLASSINFO = ROOT_URL + "/other/addClassByBeforeGetClassInfo";//// 输入班级码获取班级信息

    /**
     * 邀请课程判断
     */
    public static final String PANDUAN_CM = ROOT_URL + "/other/addClassByBefore";
    /**
     * 会话管理
     */
    public static final String CHAT_MANAGER = ROOT_URL + "/rongyun/chatManager";//// 会话管理
    /**
     * 扫一扫二维码的接口
     */
    public static final String SAUQRR_CODE = ROOT_URL + "/rongyun/saulQrCode";
    /**
     *  通过手机号添加好友
     */
    public static final String ADD_BYPHONE = ROOT_URL + "/rongyun/addFriendsByPhone";
    /**
     *  根据手机号查询用户
     */
    public static final String SEACHER_PHONE = ROOT_URL + "/rongyun/queryUserByPhone";
    /**
     *  添加好友
     */
    public static final String ADD_FRIENDS = ROOT_URL + "/rongyun/addFriends";
    /**
     *  添加群组
     */
    public static final String ADD_GRUOP = ROOT_URL + "/rongyun/addGroup";

    /**
     *  获取群组列表
     */
    public static final String GET_GROUP_LIST = ROOT_URL + "/rongyun/getGroupsInfo";
    /**
     *  用户的好友的列表
     */
    public static final String GET_FRIEND_LIST = ROOT_URL + "/rongyun/getFriendListById";

    /**
     *   根据id删除
     */
    public static final String DEL_INFOBYID = ROOT_URL + "/rongyun/delInfoById";
    /**
     *   好友申请列表
     */
    public static final String FRIEND_NOTIFICATION = ROOT_URL + "/rongyun/findFriendForm";
    /**
     *   群组申请消息列表
     */
    public static final String GROUP_NOTIFICATION = ROOT_URL + "/rongyun/groupForm";
    /**
     *   查询群组信息
     */
    public static final String FIND_GRUOP = ROOT_URL + "/rongyun/findGroupInfoByName";
    /**
     *   解散群组信息
     */
    public static final String DELE_GRUOP = ROOT_URL + "/rongyun/deleteGroup";
    /**
     *   退出群组信息
     */
    public static final String DRAWAL_GRUOP = ROOT_URL + "/rongyun/withdrawalGroup";
    /**
     *   扫二维码加入群组
     */
    public static final String TWOCODE_GRUOP = ROOT_URL + "/rongyun/saulQrCodeAddGroup";
    /**
     *  查询通讯录
     */
    public static final String SEARCH_BOOK = ROOT_URL + "/rongyun/queryContactBook";
    /**
     *  按条件（群昵称和（群成员讲到名or昵称or手机号）查找群人员
     */
    public static final String GET_ALL_USERS = ROOT_URL + "/rongyun/queryGroupUserByName";
    /**
     *  群聊天成员列表
     */
    public static final String GET_CHATGROUP_USERS = ROOT_URL + "/rongyun/getChatGroupUsers";
    /**
     *  同意或忽略加入群组申请
     */
    public static final String GROUP_AGREE_ADD = ROOT_URL + "/rongyun/agreeOrIgnoreReqerAddgroup";
    /**
     *  同意或忽略好友申请
     */
    public static final String FRIEND_AGREE_ADD = ROOT_URL + "/rongyun/agreeOrIgnorAddFriend";
    /**
     *  根据群组id删除成员（多个）
     */
    public static final String DELG_GROUP_USERS = ROOT_URL + "/rongyun/delGroupUserInfo";
    /**
     *  根据群组id禁言或解除禁言成员
     */
    public static final String DELGAG_GROUP_USERS = ROOT_URL + "/rongyun/delgagOrgagGroupUser";
    /**
     *  根据id查询好友或群组信息查询详细
     */
    public static final String DETAIL_INFO = ROOT_URL + "/rongyun/getDetailInfo";
    /**
     *  查询最近联系人
     */
    public static final String GET_LATELY_FRIENDINFO = ROOT_URL + "/rongyun/getLatelyFriendInfo";
    /**
     *  查询最近联系人群组
     */
    public static final String GET_LATE_GROUP = ROOT_URL + "/rongyun/getLatelyGroupInfo";
    /**
     *  删除缴费
     */
    public static final String DEL_JIAOFEI = ROOT_URL + "/payMoney/delete";
    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = ROOT_URL + "/member/updatePassword";
    /**
     *  修改群组名称
     */
    public static final String UPDATE_GRUOPNAME = ROOT_URL + "/rongyun/updateGroupName";
    /**
     *  建立群组接口
     */
    public static final String ESTAB_GRUOP = ROOT_URL + "/rongyun/establishGroup";
    /**
     *  获取所有工具
     */
    public static final String GET_TOOL_LIST = ROOT_URL + "tools/getToolList";

    /**
     * 修改手机号-1：获取验证码
     */
    public static final String CHANGE_PHONE_GET_CODE = ROOT_URL + "/setting/getVerifyCode";
    /**
     * 修改手机号-2：完成
     */
    public static final String CHANGE_PHONE_FINISH = ROOT_URL + "/setting/changeUserPhone";
    /**
     * 获取城市
     */
    public static final String GET_CITYS = ROOT_URL + "/other/getCitys";
    /**
     * 获取城市
     */
    public static final String OTHER_GET_CITYS = ROOT_URL + "/other/getCitys";

    /**
     * 获取版本号
     */
    public static final String UP_VERSION = ROOT_URL + "/other/getVersion";

    /**
     * 获取推荐
     */
    public static final String GET_RECOMMEND = ROOT_URL + "/other/getRecommend";
    /**
     * 获取推荐
     */
    public static final String OTHER_GET_RECOMMEND = ROOT_URL + "/other/getRecommend";
    /**
     * 我的孩子们
     */
    public static final String GET_STUDENTS = ROOT_URL + "student/getStudents";
    /**
     * 自己的档案
     */
    public static final String GET_CHILDREN_MESSAGE = ROOT_URL + "/other/getStu";
    /**
     * 修改孩子信息
     */
    public static final String CHANGE_CHILDREN = ROOT_URL + "/other/updateStudent";
    /**
     * 删除孩子
     */
    public static final String DELETE_CHILDREN = ROOT_URL + "/other/delStu";
    /**
     * 删除家庭成员
     */
    public static final String DELETE_CHILDREN1 = ROOT_URL + "/other/delStu1";
    /**
     * 添加孩子
     */
    public static final String ADD_CHILDREN = ROOT_URL + "/other/addStudent";
    /**
     * 选择写跟新家庭成员
     */
    public static final String OTHER_CHOICE_ADD_STUDENT = ROOT_URL + "/other/choiceaddStudent";
    /**
     * 获取家庭成员
     */
    public static final String OTHER_GET_FAMILY = ROOT_URL + "/other/getFamily";
    /**
     * 家庭成员注册
     */
    public static final String OTHER_ADD_FAMILY = ROOT_URL + "/other/addFamily";
    /**
     * 家庭成员删除
     */
    public static final String OTHER_DEL_FAMILY = ROOT_URL + "/other/delFamily";
    /**
     * 获取签到
     */
    public static final String GET_SIGN_IN = ROOT_URL + "/other/getSignIn";
    /**
     * 获取签到二维码
     */
    public static final String GET_SIGN_IN_ER = ROOT_URL + "/other/getSignInER";
    /**
     * 获取 我的评论接口
     */
    public static final String MY_COMMENT = ROOT_URL + "/member/myComment";
    /**
     * 删除发表的评论
     */
    public static final String DELETE_COMMENT = ROOT_URL + "member/deleteComment";
    /**
     * 获取我的缴费名称以及未支付的数量
     */
    public static final String GET_HISTORY = ROOT_URL + "/payUser/getHistory";
    /**
     * 获取清单缴费列表
     */
    public static final String PAY_GETLIST = ROOT_URL + "/payUser/getList";
    /**
     * 钱包余额充值
     */
    public static final String TOP_UP_MONEY = ROOT_URL + "/member/topup";
    /**
     * 轮播广告点击
     */
    public static final String LUN_BO = ROOT_URL + "/advertisement/clickAdsUser";
    /**
     * 原创分享详情
     */
    public static final String SHARE_INFO = ROOT_URL + "/share/selectSharaGoodsById";
    /**
     * 原创分享列表
     */
    public static final String SHARE_LIST = ROOT_URL + "/share/getList";
    /**
     * 添加原创分享
     */
    public static final String ADDSHAREGOODS = ROOT_URL + "/share/addSharaGoods";
    /**
     *  获取视频卡号
     */
    public static final String VIP_VIDEO = ROOT_URL + "/member/getVideoKahao";
    /**
     * 轮播图片广告加载
     */
    public static final String GET_ADVERTISEMENT = ROOT_URL + "/advertisement/getAdvertisement";
    /**
     * 退出视频卡号
     */
    public static final String VIP_VIDEO_OUT = ROOT_URL + "/member/quitVideoKahao";

    /**
     * 未注册用户进入领课
     */
    public static final String VIP_NOT_LOIDING = ROOT_URL + "/member/noRegisterGetVideoKahao";

    /**
     * 查询用户的作品列表
     */
    public static final String WORK_LIST = ROOT_URL + "work/getWorkByUserId";
    /**
     * 收藏或取消收藏
     */
    public static final String WORK_COLLECT = ROOT_URL + "work/collect";
     /**
     * 作品详情
     */
    public static final String WORK_DETAILS = ROOT_URL + "work/details";
     /**
     * 作品详情申请已读
     */
    public static final String WORK_READ = ROOT_URL + "/work/read";
    /**
      * 删除作品
      */
    public static final String WORK_DELETE = ROOT_URL + "work/delete";
    /**
     * 老师 获取所有学生
     */
    public static final String TEACHER_GET_STUDENTT = ROOT_URL + "/teacher/getStudentT";

    /**
     * 删除缴费
     */
    public static final String DEL_PAY = ROOT_URL + "/payUser/delete";
    /**
     * 缴费已读
     */
    public static final String MONEY_UPDATE_READ = ROOT_URL + "/payUser/isSee";
    /**
     * This path has no leading slash and ends with a slash, so the value itself ends in "/". It is
     * a different path from TOP_UP_MONEY_BACK, which adds a /topup/ segment under /member/, even
     * though both end in alipayNotify/.
     */
    public static final String ZFB_FEEDBACK = ROOT_URL + "member/alipayNotify/";
    /**
     * This has the same shape as the order callback constants below, but it sits under /payUser/.
     * ORDER_PAY_TYPE_ZHIFUBAO and PAY_ORDER_ZHIFUBAO hold the same order string, so a change to
     * the order callback path must be made in both.
     */
    public static final String PAY_TYPE_ZHIFUBAO = ROOT_URL + "/payUser/alipayNotify/";
    /**
     * 支付宝
     */
    public static final String ORDER_PAY_TYPE_ZHIFUBAO = ROOT_URL + "/order/alipayNotify/";
    /**
     * 商城LIST
     */
    public static final String GET_SHOPS = ROOT_URL + "/shop/getShops";

    /**
     * 公告列表
     */
    public static final String OTHER_INFORM_LIST = ROOT_URL + "/other/informList";
    /**
     * 根据学生获取班级
     */
    public static final String CLASSES_BY_STUDENT = ROOT_URL + "/classes/getClassesByStudent";

    /**
     * These settings and activity endpoints carry no query part. Any selector, such as the type
     * that FIND_BROCHURE's path refers to, has to be supplied by the caller when it builds the
     * request.
     */
    public static final String ADD_FEEDBACK = ROOT_URL + "/setting/addFeedback";// 添加意见反馈
    public static final String FIND_BROCHURE = ROOT_URL + "/setting/findBrochureByType";// 按类型查询说明
    /**
     * The constant is named ADD_ACTIVITY, but the path is /activity/enroll. The enrollment record
     * is read from ACTIVITY_RECORD, at /activity/getEnroll, so a join and the later lookup of that
     * join use these two constants together.
     */
    public static final String ADD_ACTIVITY = ROOT_URL + "/activity/enroll";// 参加活动

    /**
     * This per-user notice list is under /inform/. MAIN_INFORM_BY_USER and OTHER_INFORM_LIST both
     * hold /other/informList, so the "inform" constants point at two different server paths
     * depending on which one is chosen.
     */
    public static final String GET_INFORM_BY_USER = ROOT_URL + "/inform/getInformByUser";
    /**
     * 获取公告详情
     */

    public static final String INFORM_DETAIL_BY_ID = ROOT_URL + "/inform/myInformDetailById";

    /**
     * 系统通知设为已读
     */
    public static final String INFORM_UPDATE_READ = ROOT_URL + "/inform/updateRead";

    /**
     * 系统通知清理
     */
    public static final String INFORM_CLEAR = ROOT_URL + "/inform/clear";

    /**
     * 系统消息
     */
    public static final String MAIN_INFORM_BY_USER = ROOT_URL + "/other/informList";
    /**
     * 系统活动详情
     */
    public static final String ACTIVITY_DETAIL = ROOT_URL + "/activity/getDetails";
    /**
     * This path's last segment, getActivtys, also ends MY_FAVORITE_ACTIVITY. Here the prefix is
     * /activity/ rather than /collection/, so the two lists come from separate endpoints despite
     * the shared spelling.
     */
    public static final String ACTIVITY_LIST = ROOT_URL + "/activity/getActivtys";// 活动列表
    /**
     * 活动报名记录
     */
    public static final String ACTIVITY_RECORD = ROOT_URL + "/activity/getEnroll";
    /**
     * 公告删除
     */
    public static final String INFORM_DELETE = ROOT_URL + "/inform/delete";

    /**
     * 提交假条
     */
    public static final String LEAVE_ADD = ROOT_URL + "/leave/add";

    /**
     * 请假获取已分配班级的学生列表
     */
    public static final String LEAVE_GET_STUDENTS = ROOT_URL + "/leave/getStudents";

    /**
     * 请假获取已分配班级的班主任
     */
    public static final String LEAVE_GET_TEACHERS = ROOT_URL + "/leave/getTeachers";

    /**
     * 假条撤销
     */
    public static final String leave_repeal = ROOT_URL + "/leave/repeal";

    /**
     * 请假列表
     */
    public static final String LEAVE_GET_LIST = ROOT_URL + "/leave/getList";

    /**
     * 假条删除
     */
    public static final String LEAVE_UDELETE = ROOT_URL + "/leave/uDelete";

    /**
     * 假条重新提交
     */
    public static final String LEAVE_RESUBMIT = ROOT_URL + "/leave/reSubmit";

    /**
     * This sits under /classes/ together with CLASSES_BY_STUDENT. They are the only two constants
     * in this class with that prefix.
     */
    public static final String CLASSES_GET_INDEX = ROOT_URL + "/classes/getIndex";
    /**
     * 商圈网络请求.
     */
    public static final String GET_SHOP_TYPE = ROOT_URL + "/shop/getShopType";
    /**
     * The shop endpoints below all share the /shop/ prefix with GET_SHOPS and GET_SHOP_TYPE. They
     * form pairs: comments, store details, and a list and details for services.
     */
    public static final String SHOP_COMMENT_LIST = ROOT_URL + "/shop/commentList";// 获取评论列表
    public static final String SHOP_DETAILS = ROOT_URL + "/shop/details";
    /**
     * The service list and service details are separate paths. A screen that lists services and
     * then opens one calls SHOP_SERVICE_LIST first and SHOP_SERVICE_DETAILS afterwards.
     */
    public static final String SHOP_SERVICE_LIST = ROOT_URL + "/shop/serviceList";// 获取服务列表
    public static final String SHOP_SERVICE_DETAILS = ROOT_URL + "/shop/serviceDetails";
    /**
     * 充值微信支付
     */
    public static final String TOP_UP_MONEY_WEIX = ROOT_URL + "/member/topup/prePayWechat";
    /**
     * 充值支付宝回调接口
     */
    public static final String TOP_UP_MONEY_BACK = ROOT_URL + "/member/topup/alipayNotify/";
    /**
     * 购买Vip支付
     */
    public static final String TOP_UP_PAY_VIP = ROOT_URL + "/member/dredgeVip";
    /**
     * Vip 微信支付
     */
    public static final String PAY_VIP_WECHAT = ROOT_URL + "/member/prePayWechat";
    /**
     * 缴费微信支付
     */
    public static final String PAY_PREPAY_WECHAT = ROOT_URL + "/payUser/prePayWechat";
    /**
     * 获取VIP规则
     */
    public static final String GET_VIP_PAY = ROOT_URL + "/other/getVipRule";
    /**
     * 下订单
     */
    public static final String TOP_UP_TO_ORDER = ROOT_URL + "/order/submit";
    /**
     * 取消订单
     */
    public static final String CANCLE_ORDER = ROOT_URL + "/order/cancel";
    /**
     * 删除订单
     */
    public static final String DELETE_ORDER = ROOT_URL + "/order/delete";
    /**
     * 退货
     */
    public static final String RETURN_ORDER = ROOT_URL + "/order/refund";
    /**
     * 评价订单
     */
    public static final String COMMENT_ORDER = ROOT_URL + "/order/comment";
    /**
     * 订单支付宝回调接口
     */
    public static final String PAY_ORDER_ZHIFUBAO = ROOT_URL + "/order/alipayNotify/";
    /**
     * 微信
     */
    public static final String PAY_ORDER_WECHAT = ROOT_URL + "/order/prePayWechat";

    /**
     * The ID is fixed because Java otherwise computes it from the class's structure, which
     * includes its non-private static fields. Without it, adding or removing a constant would
     * change the computed ID and break reading streams written before the change. The class has no
     * instance fields, and static fields are never written to the stream, so a serialized instance
     * carries only the class identity and this ID.
     */
    private static final long serialVersionUID = -4884584597210873945L;
}
