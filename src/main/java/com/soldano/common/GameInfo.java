/*
 * Holds, as one process-wide object, the game configuration, device identifiers and the current
 * account and role data that other SDK code reads and writes through plain getters and setters.
 * initGameInfo fills the configuration once from the InfoConfigHelper bundle, the
 * MultiConfigHelper properties, the Walle channel map and stored preferences, then picks the first
 * base URL; until it runs, the constructor's placeholder values apply. getH5Url and getPdata
 * combine these fields with live device values from OutilInfo into a login URL and a JSON payload.
 * clearRoleInfo resets account and role state along with flags held in other singletons, and the
 * oaid and imei setters announce each change on the "EVENT_IDFA_UPDATE" bus channel.
 */
package com.soldano.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldano.cloud.CloudGameEvent;
import com.google.gson.Gson;
import com.soldano.common.tinker.util.SampleApplicationContext;
import com.peltetra.channel.WalleChannelReader;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.peltetra.utils.LogUtil;
import com.rzm.downloadlibrary.utils.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Only instance creation is synchronized; the fields below are read and written without locking,
 * so callers on different threads share whatever was last stored.
 */
public class GameInfo {
    private ArrayList<String> baseUrlList;
    /**
     * The constructor gives every field a non-null starting value. Several act as sentinels
     * checked elsewhere: "0x00" in oaId and imei means no identifier yet (see getIdfa and
     * isOaidOver), and gameId "10000" with pkId "0" marks missing configuration (see isInit).
     */
    private String account, password, uid, token, phone, roleLevel, server, serverName, roleName, roleId, roleCreateTime, roleUpdateTime, vip, coSuffix, gameId, appId, pcId, pkId, channel, adId, status, adType, osid, lid, mac, oaId, imei, appVersion, wifiIp, wechatAppid, baseUrl, pdata, qrCodeChangeAccountToken;
    /**
     * age and packType start at -1 to mean unknown; debug, serverDebug and test stay 0 until
     * initGameInfo parses the properties file.
     */
    private int age, debug, serverDebug, test, packType, loginmemory1, loginmemory2;
    private String platform, unionPlatform, version, area;
    private boolean initOver;
    /**
     * The login times and login memory values are only stored and returned by this class.
     */
    private long logintime1, logintime2;
    private Boolean isH5;
    /**
     * Replaced on every initGameInfo call, even a repeated one; getContext fills it lazily when it
     * is still null.
     */
    private Context mContext;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly built object.
     */
    private static volatile GameInfo instance; //唯一实例

    /**
     * Lazily creates the single instance on first use and returns the same object on every later
     * call.
     */
    public static GameInfo getInstance() {
        // 第一次调用时，实例化
        if (null == instance) {
            // 多线程环境时，为防止重复实例化，同步
            synchronized (GameInfo.class) {
                // 同步锁保护下再次判空
                if (null == instance) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from each creating an instance.
                    instance = new GameInfo();
                }
            }
        }
        return instance;
    }

    private GameInfo() {
        initOver = false;
        account = "";
        password = "";
        uid = "";
        token = "";
        phone = "";
        age = -1;
        qrCodeChangeAccountToken = "";

        roleLevel = "";
        server = "0";
        serverName = "";
        roleName = "";
        roleId = "0";
        roleCreateTime = "";
        roleUpdateTime = "";
        vip = "0";
        // Takes the text between the last '_' and the last '.' of the agreement name; for a name
        // shaped like "a_b_v2.html" this yields "v2". A configured value from initGameInfo may
        // replace it.
        coSuffix = OutilString.USER_AGREEMENT.substring(OutilString.USER_AGREEMENT.lastIndexOf('_') + 1, OutilString.USER_AGREEMENT.lastIndexOf('.'));
        serverDebug = 0;
        // This placeholder, together with pkId "0" below, makes isInit return false until real
        // configuration arrives.
        gameId = "10000";
        appId = "0";
        pcId = "1";
        pkId = "0";
        channel = "1";
        platform = "1";
        unionPlatform = "";
        version = "3.0.1.1";
        area = "1";
        adId = "0";
        status = "0";
        adType = "0";
        osid = "1";
        lid = "1";
        packType = -1;
        mac = "";
        // "0x00" is the shared "not known" marker for both identifiers; it is also the default
        // used when reading them back from SPUtils.
        oaId = "0x00";
        imei = "0x00";
        appVersion = "1.0";
        wifiIp = "";
        wechatAppid = "";
        isH5 = false;
        baseUrl = "";
        baseUrlList = new ArrayList<>();
        pdata = "";
    }

    /**
     * Loads configuration once per process. Calling it early matters because getH5Url, isInit and
     * getBaseUrl read the values it sets; a later call only updates the stored context.
     */
    public void initGameInfo(Context context) {
        mContext = context;
        if (initOver) {
            LogUtil.d("GameInfo initOver - return");
            return;
        }
        LogUtil.d("GameInfo init");
        // Set before any reading, so every later call takes the early return above.
        initOver = true;
        Bundle bundle = InfoConfigHelper.getGameInfo(context);
        if (bundle != null) {
            // Each lookup passes the current value as its default, so a key missing from the
            // bundle keeps the constructor's placeholder.
            setVersion(bundle.getString(InfoConfigHelper.CONFIG_NODE_VERSION, getVersion()));
            setGameId(bundle.getString(InfoConfigHelper.CONFIG_NODE_GAMEID , getGameId()));
            setPlatform(bundle.getString(InfoConfigHelper.CONFIG_NODE_PLATFORM, getPlatform()));
            setArea(bundle.getString(InfoConfigHelper.CONFIG_NODE_AREA, getArea()));
            setAdType(bundle.getString(InfoConfigHelper.CONFIG_NODE_ADTYPE, getAdType()));
            setPkId(bundle.getString(InfoConfigHelper.CONFIG_NODE_PKID, getPkId()));
            setLid(bundle.getString(InfoConfigHelper.CONFIG_NODE_LID, getLid()));
            setCoSuffix(bundle.getString(InfoConfigHelper.CONFIG_NODE_CO_SUFFIX, getCoSuffix()));
        }
        Properties multiFileProperties = MultiConfigHelper.getMultiFile(context);
        // Missing keys fall back to "0"; a present but non-numeric value makes Integer.parseInt
        // throw NumberFormatException out of this method.
        setDebug(Integer.parseInt(multiFileProperties.getProperty("debug","0")));
        setServerDebug(Integer.parseInt(multiFileProperties.getProperty("serverdebug","0")));
        setTest(Integer.parseInt(multiFileProperties.getProperty("test","0")));
        // Only the exact string "1" turns H5 mode on; any other value, such as "true", leaves it
        // off.
        setH5(multiFileProperties.getProperty("is_h5","0").equals("1"));

        // When the channel map exists, its five ids override the bundle entirely, and the bundle
        // is used for them only when no map is returned.
        Map<String, String> bundleMap = WalleChannelReader.getRyChannelInfoMap(context);
        if (bundleMap != null){
            // Values are copied as returned, so a key absent from the map stores null in the
            // field.
            setAppId(bundleMap.get("appid"));
            setPcId(bundleMap.get("pcid"));
            setChannel(bundleMap.get("channelid"));
            setAdId(bundleMap.get("adid"));
            // A map without "packtype" throws NullPointerException from requireNonNull, and a
            // non-numeric value throws NumberFormatException.
            setPackType(Integer.parseInt(Objects.requireNonNull(bundleMap.get("packtype"))));
        } else if (bundle != null){
            setAppId(bundle.getString(InfoConfigHelper.CONFIG_NODE_APPID, getAppId()));
            setPcId(bundle.getString(InfoConfigHelper.CONFIG_NODE_PCID, getPcId()));
            setChannel(bundle.getString(InfoConfigHelper.CONFIG_NODE_CHANNEL, getChannel()));
            setAdId(bundle.getString(InfoConfigHelper.CONFIG_NODE_ADID, getAdId()));
            setPackType(bundle.getInt(InfoConfigHelper.CONFIG_NODE_PACKTYPE, getPackType()));
        }
        String imeiIdfa = (String) SPUtils.get(context, "ry_imei", "0x00");
        String oaIdIdfa = (String) SPUtils.get(context, "ry_oaid", "0x00");
        // setOaId takes the stored value only while no usable oaid is held, while setImei always
        // overwrites; each call posts an identifier update event.
        setOaId(oaIdIdfa);
        setImei(imeiIdfa);

        // The defaults are added only to an empty list, so a list supplied through setBaseUrlList
        // before this call is kept.
        if (baseUrlList.isEmpty()) {
            baseUrlList.add("https://h5.alpha.example");
            baseUrlList.add("https://h5.beta.example");
            baseUrlList.add("https://h5.gamma.example");
            baseUrlList.add("http://203.0.113.10");
        }
        // The active base URL is always the list's first entry; getGameUrl and getH5Url build on
        // it.
        baseUrl = baseUrlList.get(0);
    }

    /**
     * 清理角色信息
     */
    public void clearRoleInfo() {
        // Clears the logged-in account and role so the next login starts fresh. Server and role id
        // become "" here rather than the constructor's "0", and role level becomes "0".
        setServer("");
        setServerName("");
        setRoleId("");
        setRoleName("");
        setRoleLevel("0");
        setAccount("");
        setPassword("");
        setUid("");
        setToken("");
        setPhone("");
        setAge(-1);
        // The red packet entrance, float icon, online statistics and plugin VIP state are reset in
        // their own singletons as part of the same logout.
        RedPacketBenefitsData.getInstance().setIsEntranceOpen(false);
        RedPacketBenefitsData.getInstance().setHasBenefitTipsShown(false);
        FloatMenuView.setFloatIconView(getContext(), false);
        RequestManager.getInstance().statisticsOnline(false, getContext());
        GamePluginHelper.getInstance().openVipUrl = false;
        GamePluginHelper.getInstance().vipUrl = null;
        GamePluginHelper.getInstance().userHideFloatView = false;
        GamePluginHelper.getInstance().lastLoginDay = "";
    }

    /**
     * Falls back first to the top activity and then to the application object, and caches
     * whichever non-null context it finds for later calls.
     */
    public Context getContext() {
        if (mContext == null) {
            mContext = OutilTool.getTopActivity(null);
            if (mContext == null)
                mContext = SampleApplicationContext.application;
        }
        return mContext;
    }

    /**
     * Builds a fresh device and environment map on each call, serializes it with Gson, and also
     * stores the JSON in pdata, which toString prints.
     */
    public String getPdata() {
        Map<String, Object> map = new HashMap<>();
        map.put("ip", wifiIp);
        map.put("sdkver", version);
        map.put("did", OutilInfo.getZsAndroidId());
        map.put("appver", appVersion);
        map.put("osid", getOsid());
        map.put("os", OutilInfo.getZsSystemType());
        map.put("osver", OutilInfo.getZsSystemVersion());
        map.put("dev", OutilInfo.getZsDev());
        map.put("devtype", OutilInfo.getZsDevType());
        map.put("screen", OutilInfo.getZsScreen(getContext()));
        map.put("mno", OutilInfo.getZsMno(getContext()));
        map.put("nm", OutilInfo.getNm(getContext()));
        // getIdfa supplies imei when one is known and otherwise oaId.
        map.put("idfa", getIdfa());
        return pdata = new Gson().toJson(map);
    }

    /**
     * 判断是否渠道包
     */
    public boolean isChannelApk(){
        // Only the two exact ad ids below count; any other adId, including the default "0", is not
        // a channel package.
        return getAdId().equals("101") || getAdId().equals("175531");
    }

    public String getQrCodeChangeAccountToken() {
        return qrCodeChangeAccountToken;
    }

    public void setQrCodeChangeAccountToken(String qrCodeChangeAccountToken) {
        this.qrCodeChangeAccountToken = qrCodeChangeAccountToken;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(String roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Null is stored as "" so getH5Url never appends the text "null" for the token.
        this.token = token == null ? "" : token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
        // Every age change is logged.
        LogUtil.d(":: " + this.age);
    }

    public String getCoSuffix() {
        return coSuffix;
    }

    public void setCoSuffix(String coSuffix) {
        this.coSuffix = coSuffix;
    }

    public String getOsid() {
        return osid;
    }

    public void setOsid(String osid) {
        this.osid = osid;
    }

    public Boolean getH5() {
        return isH5;
    }

    public void setH5(Boolean h5) {
        isH5 = h5;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Returns the list itself rather than a copy, so caller edits affect which URL initGameInfo
     * picks if it has not run yet.
     */
    public ArrayList<String> getBaseUrlList() {
        return baseUrlList;
    }

    public void setBaseUrlList(ArrayList<String> baseUrlList) {
        this.baseUrlList = baseUrlList;
    }

    public String getGameUrl() {
        return getBaseUrl() + "/data/api/ApiH5Login.php";
    }

    /**
     * imei wins whenever it differs from "0x00"; only the sentinel makes the oaid be used.
     */
    public String getIdfa() {
        if ("0x00".equals(imei)) {
            return oaId;
        } else {
            return imei;
        }
    }

    /**
     * "1.0" is the unloaded marker, so the package lookup happens on the first call and the result
     * is reused afterwards.
     */
    public String getAppVersion(Context context) {
        if (appVersion.equals("1.0")) {
            setAppVersion(context);
        }
        return appVersion;
    }

    private void setAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(
                            context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Overwrites the marker with the installed package's versionName.
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The fallback text differs from "1.0", so a failed lookup is not retried on later
            // calls.
            appVersion = "未检测到游戏版本";
        }
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public int getServerDebug() {
        // Cloud interception or H5 mode forces 0 whatever was configured; otherwise the value
        // parsed from "serverdebug" is returned.
        if (CloudGameEvent.getInstance().needInterceptAllStatistics() || getH5()) {
            return 0;
        }
        return serverDebug;
    }

    public void setServerDebug(int serverDebug) {
        this.serverDebug = serverDebug;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUnionPlatform() {
        // An empty or unset union platform falls back to the main platform, so callers always get
        // a value.
        return TextUtils.isEmpty(unionPlatform) ? platform : unionPlatform;
    }

    public void setUnionPlatform(String unionPlatform) {
        // Null becomes "" so the isEmpty check in the getter applies.
        this.unionPlatform = unionPlatform == null ? "" : unionPlatform;
    }

    //是否是联运
    public boolean isUnionPlatform() {
        // Every platform value other than "1" counts as union operation.
        return !platform.equals("1");
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLogintime1() {
        return logintime1;
    }

    public void setLogintime1(long logintime1) {
        this.logintime1 = logintime1;
    }

    public long getLogintime2() {
        return logintime2;
    }

    public void setLogintime2(long logintime2) {
        this.logintime2 = logintime2;
    }

    public int getLoginmemory1() {
        return loginmemory1;
    }

    public void setLoginmemory1(int loginmemory1) {
        this.loginmemory1 = loginmemory1;
    }

    public int getLoginmemory2() {
        return loginmemory2;
    }

    public void setLoginmemory2(int loginmemory2) {
        this.loginmemory2 = loginmemory2;
    }

    /**
     * Declared here among the accessors but initialized to "" like the fields above.
     */
    private String info = "", loginResult = "";

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(String loginResult) {
        this.loginResult = loginResult;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }


    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        // Escapes the three characters that would otherwise split or cut a query string; "a&b#1"
        // is stored as "a%26b%231". Other characters, including an existing '%', are left
        // unchanged.
        this.serverName = serverName
                .replace("#", "%23")
                .replace("?", "%3F")
                .replace("&", "%26");
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        // Uses the same escaping as setServerName, so a name such as "x?y" is stored as "x%3Fy".
        this.roleName = roleName
                .replace("#", "%23")
                .replace("?", "%3F")
                .replace("&", "%26");
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOaId() {
        return oaId;
    }

    public boolean isOaidOver(){
        // True only once oaId holds a real value: the sentinel fails, and so does any value
        // containing six zeros in a row, such as an all-zero identifier.
        return !oaId.equals("0x00") && !oaId.contains("000000");
    }

    public void setOaId(String oaId) {
        // After a usable oaid has been stored, further calls are ignored and post no event; before
        // that, each call replaces the value and notifies listeners.
        if (!isOaidOver()) {
            this.oaId = oaId;
            LiveEventBus.get().with("EVENT_IDFA_UPDATE").postValue(null);
        }
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        // Unlike setOaId, this always replaces the value and posts the update event.
        this.imei = imei;
        LiveEventBus.get().with("EVENT_IDFA_UPDATE").postValue(null);
    }

    public String getWifiIp() {
        return wifiIp;
    }

    public void setWifiIp(String wifiIp) {
        this.wifiIp = wifiIp;
    }

    public boolean isInit() {
        // Both gameId and pkId must differ from their constructor placeholders; either one left
        // unset makes this false.
        return !gameId.equals("10000") && !pkId.equals("0");
    }

    public String getWechatAppid() {
        return wechatAppid;
    }

    public void setWechatAppid(String wechatAppid) {
        this.wechatAppid = wechatAppid;
    }

    /**
     * Builds the H5 login URL from the base URL, the stored ids, device values and the session uid
     * and token.
     */
    public String getH5Url(Context context) {
        if (!isInit()) {
            // Missing configuration is only reported as a printed stack trace; the URL is still
            // built with the placeholder values.
            new Exception("游戏参数未初始化").printStackTrace();
        }
        String url = getGameUrl();
        // device_name and model both take getZsDev, and privacy_mode is read again from the
        // properties file on every call, defaulting to "0".
        url += "?gid=" + gameId + "&pkid=" + pkId + "&pcid=" + pcId + "&cid="
                + channel + "&aid=" + adId + "&appid=" + appId
                + "&idfv=" + OutilInfo.getZsAndroidId()
                + "&pid=" + platform
                + "&idfa=" + getIdfa()
                + "&net_type=" + OutilInfo.getNm(context)
                + "&device_name=" + OutilInfo.getZsDev()
                + "&model=" + OutilInfo.getZsDev()
                + "&os=android"
                + "&osver=" + OutilInfo.getZsSystemVersion()
                + "&osid=" + getOsid()
                + "&android_sdkver=" + version
                + "&agreement_type=" + getCoSuffix()
                + "&brand=android"
                + "&uid=" + getUid()
                + "&token=" + getToken()
                + "&privacy_mode=" + MultiConfigHelper.getMultiFile(context).getProperty("privacy_mode","0");
        return url;
    }


    @Override
    public String toString() {
        // The password is printed as its MD5 hash, and pdata shows the JSON from the most recent
        // getPdata call, or "" if it has never been called.
        return "GameInfo{" +
                "account='" + account + '\'' +
                ", password='" + Md5Utils.md5(password) + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", age=" + age +
                ", roleLevel='" + roleLevel + '\'' +
                ", server='" + server + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleUpdateTime='" + roleUpdateTime + '\'' +
                ", vip='" + vip + '\'' +
                ", coSuffix='" + coSuffix + '\'' +
                ", serverDebug=" + serverDebug +
                ", gameId='" + gameId + '\'' +
                ", appId='" + appId + '\'' +
                ", pcId='" + pcId + '\'' +
                ", pkId='" + pkId + '\'' +
                ", channel='" + channel + '\'' +
                ", platform='" + platform + '\'' +
                ", unionPlatform='" + unionPlatform + '\'' +
                ", version='" + version + '\'' +
                ", area='" + area + '\'' +
                ", adId='" + adId + '\'' +
                ", status='" + status + '\'' +
                ", adType='" + adType + '\'' +
                ", osid='" + osid + '\'' +
                ", lid='" + lid + '\'' +
                ", packType=" + packType +
                ", mac='" + mac + '\'' +
                ", oaId='" + oaId + '\'' +
                ", imei='" + imei + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", wifiIp='" + wifiIp + '\'' +
                ", wechatAppid='" + wechatAppid + '\'' +
                ", isH5=" + isH5 +
                ", baseUrl='" + baseUrl + '\'' +
                ", pdata='" + pdata + '\'' +
                '}';
    }
}
