/*
 * Holds the server addresses used by the app's requests as compile-time string constants. There
 * are two bases. JSON_URL prefixes the POST endpoints that return JSON, covering user, treasure,
 * props, lottery and payment data. CDK_URL prefixes static content such as the background image
 * and the tutorial page, and the dialogs prepend it to image paths returned by the server. Each
 * derived constant is a plain concatenation of a base and a path that begins with a slash.
 */
package com.evvoro.utils;

/**
 * 访问url路径
 */

public class UrlAddress {

    /**
     * Base for the data and payment endpoints. It ends with a slash and each endpoint path below
     * begins with one, so the joined string carries both; for example, USER_URL is this exact text
     * with "/load_user" appended directly after it.
     */
    public static final String JSON_URL = "https://www.appserver.example:8080/";

    /**
     * Base for static content; DialogLottert and DialogLotteryCdkList prepend it to image paths
     * from the server, so those images are fetched from this host.
     */
    public static final String CDK_URL = "http://www.appserver.example/";

    /**
     * Background image address, built the same way from CDK_URL followed by a path that starts
     * with a slash.
     */
    public static final String BG_URL = CDK_URL + "/a/ad/ad.jpg";

    /**
     * Tutorial page address on the static-content host.
     */
    public static final String NEW_URL = CDK_URL + "/index.php/Jiaocheng/jiaocheng.html";


    /**
     * 获取首页中的背景等数据
     *
     * @POST
     * tg:
     */
    public static final String GAME_URL = JSON_URL + "/load_welcome";

    /**
     * 获取配置的信息
     *
     * @POST
     */
    public static final String SYS_URL = JSON_URL + "/load_sys_config";

    /**
     * 获取用户的信息
     *
     * @POST
     * usermac:
     */
    public static final String USER_URL = JSON_URL + "/load_user";

    /**
     * 获取宝箱的数据
     *
     * @POST
     */
    public static final String TREASURE_URL = JSON_URL + "/load_treasure";


    /**
     * 获取道具的数据（金银都有）
     *
     * @POST
     */
    public static final String PROPS_URL = JSON_URL + "/load_props";


    /**
     * 获取金银的数据
     *
     * @POST
     */
    public static final String GOLD_URL = JSON_URL + "/load_gold";


    /**
     * 获取碎片的 数据
     *
     * @prop_id: <propsData.id是道具ID，get("id")是碎片的id;>
     * @POST
     */
    public static final String DEBRIS_URL = JSON_URL + "/load_debris";


    /**
     * 商城的 数据
     *
     * @POST
     */

    public static final String MEMBRS_URL = JSON_URL + "/load_members";


    /**
     * 抽奖的 数据
     *
     * @usermac: <用户识别码>
     * @treasure_type: <gold（金币） bag（宝箱类型） treasure（宝箱ID） props（道具ID）>
     * @POST
     */

    public static final String GETCDK_URL = JSON_URL + "/load_getcdk";


    /**
     * 获取用户的CDK数据
     *
     * @usermac:
     * @POST
     */
    public static final String USER_CKD_URL = JSON_URL + "/load_user_cdk";


    /**
     * 首页公告栏
     *
     * @POST
     */
    public static final String FORNEWS_URL = JSON_URL + "/load_fornews";

    /**
     * 首页幸运抽奖
     *
     * @POST
     */

    public static final String LUCKDRAW_URL = JSON_URL + "/load_luckdraw";


    /**
     * 首页购买金币、门票
     *
     * @POST
     */
    public static final String PAY_JBY_URL = JSON_URL + "/load_pay_jby";


    /**
     * 首页购买商品
     *
     * @POST
     */
    public static final String PAY_URL = JSON_URL + "/pay/gateway";

    /**
     * 首页公告
     *
     * @POST
     */
    public static final String PAY_NOTICE_URL = JSON_URL + "/load_pay_notice";

    /**
     * 首页抽奖数据
     *
     * @POST
     */
    public static final String PAY_LOTTERY_URL = JSON_URL + "/load_lottery";

    /**
     * 首页抽奖物品数据
     *
     * @POST
     */
    public static final String PAY_LOTTERY_LIST_URL = JSON_URL + "/load_lottery_list";


    /**
     * 首页开始抽奖
     *
     * @POST
     */
    public static final String PAY_START_LOTTERY_URL = JSON_URL + "/load_start_lottery";


    /**
     * 更新用户信息
     *
     * @POST
     */
    public static final String PAY_UPDATE_USER_INFO_URL = JSON_URL + "/update_user_info";


    /**
     * 首页获取抽奖CDK
     *
     * @POST
     */
    public static final String PAY_LOTTERY_CDK_URL = JSON_URL + "/load_lottery_cdk";

    /**
     * 首页删除获取抽奖CDK
     *
     * @POST
     */
    public static final String PAY_DELETE_CDK_URL = JSON_URL + "/load_delete_cdk";


    /**
     * Alipay payment endpoint on the data server, placed under the same pay path as PAY_URL.
     */
    public static final String ALIPAYPAY_URL = JSON_URL + "/pay/alipay";


    /**
     * h5微信支付
     *
     * @POST
     */
    public static final String WEB_PAY_URL = JSON_URL + "/web_pay";

}
