/*
 * Holds every server endpoint as a string constant built by joining a base address and a path.
 * Most endpoints hang off URL_HTTP and a few company lookups hang off URL_HTTP2. Paths start with
 * either "api/" or "s/api/", and the share pages end in an open query parameter that the caller
 * fills in. No code here runs: callers read the fields and pass them on.
 */
package com.peldevo.interconnectedmanufacturing.common;

/**
 * Has only static constants, so callers use the fields directly and never need an instance.
 */
public class API {
    /**
     * Ends in a slash, so each path below joins to it directly: USERLOGIN becomes this address
     * followed by "api/login/userLogin". Changing the host here moves every endpoint built from it
     * at once.
     */
    public static final String URL_HTTP = "https://www.mfg-platform.example/";

    /**
     * Carries an extra path segment on top of URL_HTTP. Only the four "company/v1/" endpoints use
     * it, so "company/v1/getCompanyList" resolves under that segment and not beside the "s/api/"
     * paths.
     */
    public static final String URL_HTTP2 = "https://www.mfg-platform.example/mfg-server/";

    /**
     * Like GETIMAGE, this is a base folder that ends in a slash, not an endpoint, so a file name
     * or path still has to be appended before it can be requested.
     */
    public static final String FILESERVERURL = URL_HTTP + "mfg-file/";
    /**
     * Shares the URL_HTTP host with FILESERVERURL but uses a separate folder, so image and file
     * paths are built from different prefixes.
     */
    public static final String GETIMAGE = URL_HTTP + "mfg-image/";
    //用户登录
    public static final String USERLOGIN = URL_HTTP + "api/login/userLogin";

    /**
     * Uses the same "api/login/" prefix as USERLOGIN, without the "s/" segment that most later
     * endpoints carry. The ordinary endpoints carry no query part, so any parameters have to be
     * supplied by the caller.
     */
    public static final String USERLOGINBYTOKEN = URL_HTTP + "api/login/userLoginByToken";
    //用户注册
    public static final String USERREGIST = URL_HTTP + "api/login/userRegist";
    //用户注册v2
    public static final String USERREGISTV2 = URL_HTTP + "api/login/userRegistV2";
    //发送短信验证码
    public static final String SENDSMSAUTHCODE = URL_HTTP + "api/login/sendSmsAuthCode";
    //找回密码
    public static final String FINDPASSWORD = URL_HTTP + "api/login/findPassword";
    //首页资讯
    public static final String GETTOP5NEWS = URL_HTTP + "s/api/news/getTop5News";
    //修改昵称
    public static final String UPDATENICKNAME = URL_HTTP + "s/api/user/updateNickName";
    //修改手机号
    public static final String REBINDPHONE = URL_HTTP + "s/api/user/rebindPhone";
    //修改用户头像
    public static final String UPDATEAVATAR = URL_HTTP + "s/api/user/updateAvatar";
    //修改用户信息
    public static final String UPDATEBUSINESSCARDINFO = URL_HTTP + "s/api/user/updateBusinessCardInfo";
    //获取个人信息
    public static final String GETPERSONALDATA = URL_HTTP + "s/api/personalCenter/getPersonalData";
    //获取意向金记录
    public static final String GETINTENTIONJOURNAL = URL_HTTP + "s/api/intention/getIntentionJournal";
    //获取认证企业详细信息
    public static final String GETENTERPRISECERTIFICATION = URL_HTTP + "s/api/certification/getEnterpriseCertification";
    //编辑认证企业详细信息
    public static final String EDITENTERPRISECERTIFICATION = URL_HTTP + "s/api/certification/editEnterpriseCertification";
    //添加认证个体户信息
    public static final String ADDIDENTITYCERTIFICATION = URL_HTTP + "s/api/certification/addIdentityCertification";
    //编辑认证个体户详细信息
    public static final String EDITIDENTITYCERTIFICATION = URL_HTTP + "s/api/certification/editIdentityCertification";
    //获取个体户详细信息
    public static final String GETIDENTITYCERTIFICATION = URL_HTTP + "s/api/certification/getIdentityCertification";
    //添加企业认证信息
    public static final String ADDENTERPRISECERTIFICATION = URL_HTTP + "s/api/certification/addEnterpriseCertification";
    //保存文件
    public static final String ADDFILE = URL_HTTP + "s/api/fileCabinet/addFile";
    //获取文件
    public static final String GETFILELIST = URL_HTTP + "s/api/fileCabinet/getFileList";
    //获取交易文件
    public static final String GETFILEBYTRADEID = URL_HTTP + "s/api/fileCabinet/getFileByTradeId";
    //获取排除后的文件
    public static final String GETFILEBYEXCLUD = URL_HTTP + "s/api/fileCabinet/getFileByExclude";
    //交易是否收藏
    public static final String GETCOLLECTIONTRADEBYUSER = URL_HTTP + "s/api/trade/getCollectionTradeByUser";
    //删除交易文件
    public static final String DELETETRADEFILEBYID = URL_HTTP + "s/api/fileCabinet/deleteTradeFileById";
    //保存交易文件
    public static final String ADDTRADEFILE = URL_HTTP + "s/api/fileCabinet/addTradeFile";
    //上传文件
    public static final String UPLOADFILEMOBILE = URL_HTTP + "s/api/io/uploadFileMobile";
    //上传图片
    public static final String UPLOADIMAGEMOBILE = URL_HTTP + "s/api/io/uploadImageMobile";
    //通过用户id获取用户对象
    public static final String GETUSER = URL_HTTP + "s/api/user/getUser";
    //通过环信id获取普通用户信息
    public static final String GETUSERBYEASEID = URL_HTTP + "s/api/user/getUserByEaseId";
    //获取环信名称
    public static final String GETEASENAME = URL_HTTP + "s/api/user/getEaseName";
    //查看用户信息
    public static final String GETUSEREXTENSION = URL_HTTP + "s/api/userExtension/getUserExtension";
    //查看用户认证状态
    public static final String GETUSERCERTIFICATIONSTATUS = URL_HTTP + "s/api/user/getUserCertificationStatus";
    //公司绑定用户
    public static final String RELATEUSERCOMPANY = URL_HTTP + "s/api/userCompany/relateUserCompany";
    //查看已发布交易
    public static final String GETOWNPUBLISHTRADELIST = URL_HTTP + "s/api/trade/getOwnPublishTradeList";
    //供需列表
    public static final String GETTRADELIST = URL_HTTP + "s/api/trade/getTradeList";
    //可转供需列表
    public static final String GETTRADEDOCKINGLIST = URL_HTTP + "s/api/trade/getTradeDockingList";
    //看托付供需列表
    public static final String GETDOCKINGTRADELIST = URL_HTTP + "s/api/trade/getDockingTradeList";
    //推荐供需列表
    public static final String GETRECOMMENDEDTRADELIST = URL_HTTP + "s/api/trade/getRecommendedTradeList";
    //交易评价推荐
    public static final String TRADEEVALUATE = URL_HTTP + "s/api/tradeEvaluate/getRecommandTrade";
    //成功聊天列表
    public static final String GETSUCCESSEDTRADELIST = URL_HTTP + "s/api/trade/getSuccessedTradeList";
    //获取供需信息
    public static final String GETTRADE = URL_HTTP + "s/api/trade/getTrade";
    //供需动态一周最新列表
    public static final String GETLASTEST10TRADELIST = URL_HTTP + "s/api/trade/getLastest10TradeList";
    //添加交易报告
    public static final String ADDTRADEREPORT = URL_HTTP + "s/api/tradeReport/addTradeReport";
    //保存修改的供需
    public static final String EDITTRADE = URL_HTTP + "s/api/trade/editTrade";
    //保存发布
    public static final String PUBLISHTRADE = URL_HTTP + "s/api/trade/publishTrade";
    //同意转供，建立联系
    public static final String ADDTRACKDOCKING = URL_HTTP + "s/api/trade/addTradeDocking";
    //选择第三接受的交易匹配
    public static final String CHOOSETRACKDOCKING = URL_HTTP + "s/api/trade/chooseTradeDocking";
    //下架
    public static final String SETTRADEUNDERCARRIAGE = URL_HTTP + "s/api/trade/setTradeUnderCarriage";
    //取消交易
    public static final String TRADECANCELCONFIRM = URL_HTTP + "s/api/trade/tradeCancelConfirm";
    //确认交易成功
    public static final String TRADESUCCESSCONFIRM = URL_HTTP + "s/api/trade/tradeSuccessConfirm";
    //上架
    public static final String SETTRADEONSHELVES = URL_HTTP + "s/api/trade/setTradeOnShelves";
    //接受第三方取消
    public static final String TRADE3RDCANCEL = URL_HTTP + "s/api/trade/trade3rdCancel";
    //接受第三方成功
    public static final String TRADE3RDSUCCESS = URL_HTTP + "s/api/trade/trade3rdSuccess";
    //个人成长记录
    public static final String GETUSERGROWTH = URL_HTTP + "s/api/personalCenter/getUserGrowth";
    //用户页面获取当前用户的所属的公司
    public static final String GETCOMPANYS = URL_HTTP + "s/api/userCompany/getCompanys";
    //获取用户公司
    public static final String GETUSERCOMPANY = URL_HTTP + "s/api/userCompany/getUserCompany";
    //首页广告
    public static final String GETADVLIST = URL_HTTP + "s/api/adv/getAdvList";
    //交易成功匹配列表
    public static final String GETTRADESUCCESSMATCHLIST = URL_HTTP + "s/api/trade/getTradeSuccessMatchList";
    //根据类型查询字典数据
    public static final String GETDICTIONARIESBYTYPE = URL_HTTP + "s/api/dictionaries/getDictionariesByType";
    //清除未读消息
    public static final String CLEARUNREAD = URL_HTTP + "s/api/notice/clearUnread";
    //获取消息列表
    public static final String GETNOTICELIST = URL_HTTP + "s/api/notice/getNoticeList";
    //获取未读消息数
    public static final String GETUNREADCOUNT = URL_HTTP + "s/api/notice/getUnreadCount";
    //添加群组
    public static final String ADD = URL_HTTP + "s/api/chat/group/add";
    //获取群组
    public static final String LIST = URL_HTTP + "s/api/chat/group/list";
    //    删除群组
    public static final String DELETE = URL_HTTP + "s/api/chat/group/delete";
    //    编辑群组
    public static final String EDIT = URL_HTTP + "s/api/chat/group/edit";
    //    查询群组
    public static final String DETAIL = URL_HTTP + "s/api/chat/group/detail";
    //托管
    public static final String TRADEOWNCANCEL = URL_HTTP + "s/api/trade/tradeOwnCancel";
    /**
     * Paired with TRADEOWNCANCEL under the same trade path and covered by the comment above that
     * one; the two differ only in the final path segment.
     */
    public static final String TRADEOWNSUCCESS = URL_HTTP + "s/api/trade/tradeOwnSuccess";
    //分享邀请，推广
    public static final String SHARE_INVITE = URL_HTTP + "invite.html?userId=";
    //展示页面分享地址
    public static final String SHARE_SUPPLY = URL_HTTP + "supply.html?id=";
    /**
     * Like SHARE_INVITE and SHARE_SUPPLY, this ends in "?id=" with no value, so the caller appends
     * the id: SHARE_DEMAND + "42" gives this address followed by "demand.html?id=42". These point
     * at pages, not at the "api" paths.
     */
    public static final String SHARE_DEMAND = URL_HTTP + "demand.html?id=";
    //    意向金充值
    public static final String INTENTIONRECHARGE = URL_HTTP + "s/api/intention/intentionRecharge";
    //获取用户公司详情
    public static final String GETUSERCOMPANYDETAIL = URL_HTTP2 + "company/v1/getUserCompanyDetail";
    //获取用户公司列表
    public static final String GETUSERCOMPANYLIST = URL_HTTP2 + "company/v1/getUserCompanyList";
    /**
     * This and GETCOMPANYLIST are built on URL_HTTP2 like the two user-company endpoints above
     * them, so all four share the "company/v1/" prefix under the second base.
     */
    public static final String GETCOMPANYDETAIL = URL_HTTP2 + "company/v1/getCompanyDetail";
    /**
     * Lists companies under the same prefix as GETCOMPANYDETAIL. GETCOMPANYBYID, just below, goes
     * back to the URL_HTTP base with an "s/api/userCompany/" path.
     */
    public static final String GETCOMPANYLIST = URL_HTTP2 + "company/v1/getCompanyList";
    //根据公司id查询公司账号
    public static final String GETCOMPANYBYID = URL_HTTP + "s/api/userCompany/getCompanyById";
    //更新公司所属权限
    public static final String UPDATEUSERCOMPANYPUBLICCONFIG = URL_HTTP + "s/api/userCompany/updateUserCompanyPublicConfig";
    //更新用户公司信息
    public static final String UPDATEUSERCOMPANY = URL_HTTP + "s/api/userCompany/updateUserCompany2";
    //保存资讯
    public static final String INDUSTRYNEWSADD = URL_HTTP+"s/api/industryNews/add";
    //资讯删除
    public static final String INDUSTRYNEWSDELETE = URL_HTTP+"s/api/industryNews/delete";
    //企业自己列表
    public static final String INDUSTRYNEWSLIST = URL_HTTP+"s/api/industryNews/list";
    //查询符合公司id的所有资讯
    public static final String LISTBYUSER = URL_HTTP+"s/api/industryNews/listByUser";
    //资讯审批 通过或驳回
    public static final String EXAMINE = URL_HTTP+"s/api/industryNews/examine";
    //收藏
    public static final String ADDCOLLECTION = URL_HTTP+"s/api/userCollection/addCollection";
    /**
     * The removal counterpart of ADDCOLLECTION, under the same "s/api/userCollection/" path.
     */
    public static final String DELCOLLECTION = URL_HTTP+"s/api/userCollection/delCollection";
    /**
     * Under the trade path, not the userCollection path, even though it sits with the collection
     * endpoints.
     */
    public static final String GETCOLLECTIONTRADE = URL_HTTP+"s/api/trade/getCollectionTrade";
    //版本更新
    public static final String GETAPPVERSION = URL_HTTP + "api/common/getAppVersion";
    //任务处理
    public static final String UNDOTASKNUM = URL_HTTP + "s/api/task/undoTaskNum";
    /**
     * This and CHECK share the "s/api/task/" prefix with UNDOTASKNUM and sit under the
     * task-handling comment above it.
     */
    public static final String MYTASKINFO = URL_HTTP + "s/api/task/myTaskInfo";
    /**
     * The shortest name here; the full path "s/api/task/check" tells it apart from any other
     * check.
     */
    public static final String CHECK = URL_HTTP + "s/api/task/check";
    //交易退款
    public static final String INTENTIONREFUNDREQUEST = URL_HTTP + "s/api/intention/intentionRefundRequest";
    //公司绑定支付宝
    public static final String BINDALIPAYACCOUNT = URL_HTTP + "s/api/auth/bindAlipayAccount";
    //获取绑定账户信息
    public static final String GETBINDWXACCOUNTINFO = URL_HTTP + "s/api/alipay/getBindWxAccountInfo";
    //签约
    public static final String GETALIPAYSIGN = URL_HTTP + "s/api/auth/getAlipaySign";
    //活动列表
    public static final String AC_LIST = URL_HTTP + "s/api/activity/list";
    //名片信息
    public static final String BUSINESSCARDINFO = URL_HTTP + "s/api/user/businessCardInfo";
}
