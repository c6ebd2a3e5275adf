/*
 * Keeps a set of repeating background jobs alive for the game session on one Handler: an online
 * heartbeat with a cross-day login re-report, retries of stored pay reports and failed queued
 * requests, unread-message polling with a float toast, token and ban checks, online-time updates
 * and red packet activity fetches. onCreate posts each Runnable with its first delay. Each
 * Runnable then reposts itself, except the red packet task, which reposts only from its request
 * callback, and onDestroy removes them all. State carried across rounds lives in fields (round
 * counter, newest message time) and in GamePluginHelper, such as the runTasks queue. The static
 * service reference lets other code ask whether the service is running.
 */
package com.peltetra.means;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.Constant;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.toast.Toaster;
import com.soldano.entity.PopupFrequencyMultiEntity;
import com.soldano.report.ReportHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.messagetoast.MessageToastManager;
import com.peltetra.db.ReportPayBean;
import com.peltetra.db.ReportPayDao;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.BanOffDetection;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not bindable, because onBind returns null, so it runs only between start and stop; all of its
 * work happens in the self-reposting Runnables below.
 */
public class ZS_tongji_onlie_server extends Service {

    /**
     * Fetched from MessageToastManager.getInstance() each time a message toast is shown, and kept
     * in a field so the click listener dismisses the same manager's toast.
     */
    private MessageToastManager messageToastManager;

    /**
     * Set at the end of onCreate and cleared at the end of onDestroy; isServiceRunning reads it,
     * and volatile makes that write visible to callers on other threads.
     */
    private static volatile ZS_tongji_onlie_server service;
    /**
     * Created when the service object is constructed, so it uses that thread's Looper; every
     * Runnable here is posted to and removed from this one Handler, which is why onDestroy can
     * cancel them all by reference.
     */
    private Handler objHandler = new Handler();
    /**
     * Counts heartbeat rounds; mTasks increments it at the start of each round and onDestroy
     * resets it to 0.
     */
    private int intCounter = 1;
    private Context mContext;
    /**
     * Newest message create_time seen so far; starting at 0 means the first nonempty message list
     * after start counts as new.
     */
    private long mMsgCreateTime = 0L;
    /**
     * Set when a message newer than mMsgCreateTime appears and cleared only after a toast is
     * shown, so if the newest message is already read, the flag waits and a toast appears in a
     * later round once any unread message exists.
     */
    private boolean mHasNewMsg = false;

    @Override
    public void onCreate() {
        mContext = this;
        // First runs: heartbeat and online time after 1 s, ban check after 1.5 s, token check
        // after 2 s and red packet fetch after 40 s; from then on each task sets its own interval.
        objHandler.postDelayed(mTasks, 1000);
        objHandler.postDelayed(checkBanOffTask, 1500);
        objHandler.postDelayed(gameOnlineTask, 1000);
        //红包活动获取间隔随接口返回
        objHandler.postDelayed(redPacketBenefitTask, 40 * 1000);

        objHandler.postDelayed(checkTokenTask, 2000);

        super.onCreate();
        service = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Each Runnable reposts itself, so every one must be removed here; otherwise they would
        // keep firing on the Handler after the service is destroyed.
        objHandler.removeCallbacks(mTasks);
        objHandler.removeCallbacks(checkBanOffTask);
        objHandler.removeCallbacks(gameOnlineTask);
        objHandler.removeCallbacks(redPacketBenefitTask);
        objHandler.removeCallbacks(checkTokenTask);
        intCounter = 0;
        mMsgCreateTime = 0L;
        // For each stored entry, adds the time since its last timestamp to its cumulative time and
        // writes the map back. Example: cumulative 30000 ms and a last timestamp 10000 ms ago
        // saves 40000 ms.
        PopupFrequencyMultiEntity entity = SPUtils.get(mContext, "popup_frequency_time_temp", PopupFrequencyMultiEntity.class);
        if (entity != null && entity.getDetailEntityMap() != null) {
            for (PopupFrequencyMultiEntity.PopupFrequencyEntity entry : entity.getDetailEntityMap().values()) {
                entry.setCumulativeTime(entry.getCumulativeTime() + (System.currentTimeMillis() - entry.getLastTimeStamp()));
            }
            SPUtils.put(mContext, "popup_frequency_time_temp", entity);
            LogUtil.e("showNewPicturePosterDialog", entity.toString());
        }
        super.onDestroy();
        service = null;
    }

    /**
     * Heartbeat round, repeated every 5 minutes: online ping, cross-day login re-report, pending
     * pay report retry, resend of failed requests, then message polling.
     */
    private Runnable mTasks = new Runnable() {
        public void run() {

            intCounter ++;
            // Sent with a null callback, so the reply is not examined.
            RequestManager.getInstance().onlineSend(null);
            // Formats today as year-month-day in the device's default time zone and compares it
            // with the stored last login day; a nonempty, different day means the session crossed
            // midnight, so the login statistics call is sent again.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(GamePluginHelper.getInstance().lastLoginDay) || TextUtils.isEmpty(GamePluginHelper.getInstance().lastLoginDay)) {
                //如果昨天没人登录过或者本次为第一次登录
                LogUtil.d("一次登录，没有跨天，不做处理 lastLoginDay: " + GamePluginHelper.getInstance().lastLoginDay + " today: " + today);
            } else {
                LogUtil.d("一次登录，跨天，二次上报登录日志 lastLoginDay: " + GamePluginHelper.getInstance().lastLoginDay + " today: " + today);
                //如果跨天登录，必须二次上报登录日志接口
                RequestManager.getInstance().statisticsLoginInfo(null);
            }



            LogUtil.d("IsReport=" + GamePluginHelper.getInstance().isReport);
            // Only the string "1" enables the stored pay report retry in checkJrttPay.
            if (GamePluginHelper.getInstance().isReport.equals("1")) {

                    //意味着有延迟上报 && 已经过了2次时间点
                if (intCounter > 1 ) {
                    checkJrttPay();
                }
            }

            // Runs every round whatever isReport holds, sending at most five queued requests.
            dealRunTask();

            // 如果启用了悬浮窗，就开始轮询消息
            boolean showMessagePop = !GameInfo.getInstance().isUnionPlatform() && GamePluginHelper.getInstance().isShowFloatView;
            if (showMessagePop) {
                RequestManager.getInstance().getMessageUnread(null);
                RequestManager.getInstance().getMessageList(new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            boolean status = object.optBoolean("status");
                            int isRead = 0;
                            if (status) {
                                JSONArray array = object.optJSONArray("info");
                                // One pass tracks the newest create_time and counts items whose
                                // read is not 1. Example: stored time 100, items {create 90, read
                                // 1} and {create 120, read 0} give mMsgCreateTime 120, mHasNewMsg
                                // true and isRead 1, so a toast is shown.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject msgObj = array.getJSONObject(i);
                                    long msgCreateTime = msgObj.optLong("create_time");
                                    if (msgCreateTime > mMsgCreateTime) {
                                        mMsgCreateTime = msgCreateTime;
                                        mHasNewMsg = true;
                                    }
                                    isRead += msgObj.optInt("read") == 1 ? 0 : 1;
                                }
                                if (isRead > 0 && mHasNewMsg) {
                                    String title = "新消息";
                                    String content = "点击查看";
                                    // Takes title and content from the item whose create_time
                                    // equals the newest time; if no item matches, the default
                                    // title and content stay.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject msgObj = array.getJSONObject(i);
                                        if (mMsgCreateTime == msgObj.optLong("create_time")) {
                                            title = msgObj.optString("title").trim();
                                            content = msgObj.optString("content").trim();
                                        }
                                    }
                                    messageToastManager = MessageToastManager.getInstance();
                                    // A toast already on screen is dismissed first, so only one
                                    // shows at a time.
                                    if (messageToastManager.isMessageToastShowing) {
                                        messageToastManager.dismissFloatToast();
                                    }
                                    // Clicking opens the message center, closes the toast and
                                    // zeroes the unread count kept on GamePluginHelper.
                                    messageToastManager.setOnMessageToastClickListener(new MessageToastManager.OnMessageToastClickListener() {
                                        @Override
                                        public void onClick() {
                                            openMessageCenter();
                                            messageToastManager.dismissFloatToast();
                                            GamePluginHelper.getInstance().unreadCount = 0;
                                        }
                                    });


                                    messageToastManager.showFloatToast(title, content);
                                    // Cleared only here, so the next toast needs a message newer
                                    // than mMsgCreateTime.
                                    mHasNewMsg = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(String result) {

                    }

                    @Override
                    public void onRequestTimeout(String result) {

                    }
                });
            }

                // Reposts this round 300000 ms (5 minutes) later, which also sets how often pay
                // reports and failed requests are retried.
                objHandler.postDelayed(this, 300000L);


        }
    };

    // 游戏在线时长统计接口
    private final Runnable gameOnlineTask = new Runnable() {
        @Override
        public void run() {
            GameTimeStatisticUtil.updateOnlineTime(GameInfo.getInstance().getUid(), false);
            objHandler.postDelayed(this, 1 * 60 * 1000);
        }
    };

    /**
     * Retries pay reports stored in ReportPayDao: each record older than 2 minutes gets a
     * pay-status check, a paid order is reported to ReportHelper and CloudGameEvent, and an unpaid
     * one is deleted once it is over 20 minutes old. Records younger than 2 minutes are left for a
     * later round.
     */
    private void checkJrttPay() {
        final ReportPayDao reportPayDao = new ReportPayDao(this);
        List<ReportPayBean> reportPayList = reportPayDao.getReportPayData();
        if (reportPayList != null && reportPayList.size() > 0) {
            for (final ReportPayBean payData : reportPayList) {
                String chState = payData.getOrderId();
                // For this one pay type, checkPayStatus gets an empty string as its first argument
                // instead of the order id.
                if ("微信小程序-zh".equals(payData.getPayType())) {
                    chState = "";
                }
                // Record age in ms. Example: a record written 90 s ago is skipped now and checked
                // in the next round, at about 6.5 minutes of age.
                long createTime = System.currentTimeMillis() - payData.getCreateTime();

                if (createTime > 2 * 60 * 1000) {
                    // 写入时间和当前时间相差2分钟
                    RequestManager.getInstance().checkPayStatus(chState, payData.getOrderId(), GameInfo.getInstance().getGameId(), new RequestCallBack() {
                        @Override
                        public void onRequestSuccess(String result) {
                            LogUtil.d(payData.getOrderId() + "支付状态：" + result);
                            try {
                                JSONObject object = new JSONObject(result);
                                boolean status = object.optBoolean("status");
                                // Counts as paid only when status is true and info is the string
                                // "1"; anything else goes to the age check in the else branch.
                                if (status && "1".equals(object.optString("info"))) {
                                    //渠道支付成功,调用上报的接口
                                    String goodDesc = payData.getGoodDes();
                                    String goodName = payData.getGoodName();
                                    String goodID = payData.getGoodId();
                                    int goodNum = payData.getGoodNum();
                                    String payType = payData.getPayType();
                                    // Event parameters for both reporters; goodPrice holds the
                                    // integer amount from getMomey, and split events below reuse
                                    // this map with only goodPrice changed.
                                    final HashMap<String, String> paramMap = new HashMap<>();
                                    paramMap.put("goodDesc", goodDesc);
                                    paramMap.put("goodName", goodName);
                                    paramMap.put("goodID", goodID);
                                    paramMap.put("goodNum", String.valueOf(goodNum));
                                    paramMap.put("peyType", payType);
                                    paramMap.put("currency", "RMB");
                                    int money = payData.getMomey();
                                    paramMap.put("goodPrice", String.valueOf(money));

                                    // shouldPayReport decides whether the pay events fire; they
                                    // are sent only when its reply has status true.
                                    RequestManager.getInstance().shouldPayReport(payData.getOrder(), money, new RequestCallBack() {
                                        @Override
                                        public void onRequestSuccess(String result) {
                                            try {
                                                JSONObject object = new JSONObject(result);
                                                boolean status = object.optBoolean("status");
                                                if (status) {

                                                        LogUtil.d("渠道上报");
                                                        ReportHelper.getInstance().onPayEvent(mContext, paramMap);
                                                        CloudGameEvent.getInstance().onPayEvent(mContext, paramMap);

                                                    // Each positive split_money entry is reported as an
                                                    // extra pay event with its own goodPrice; zero,
                                                    // negative or non-numeric entries (optDouble falls
                                                    // back to 0.0) are skipped. Example: [30.0, 0, 20.5]
                                                    // gives two extra events, at 30.0 and 20.5.
                                                    JSONObject info = object.optJSONObject("info");
                                                    if (info != null) {
                                                        JSONArray spArr = info.optJSONArray("split_money");
                                                        if (spArr != null && spArr.length() > 0) {
                                                            for (int j = 0; j < spArr.length(); j++) {
                                                                double spM = spArr.optDouble(j, 0.0D);
                                                                if (spM > 0) {
                                                                    // Copies paramMap so each split event changes only
                                                                    // its own goodPrice and the main event's map is left
                                                                    // as it was sent.
                                                                    HashMap<String, String> spP = new HashMap<>(paramMap);
                                                                    spP.put("goodPrice", String.valueOf(spM));
                                                                    LogUtil.d("拆分金额上报: " + spM);
                                                                    ReportHelper.getInstance().onPayEvent(mContext, spP);
                                                                    CloudGameEvent.getInstance().onPayEvent(mContext, spP);
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                                // The record is deleted whenever the reply parses as
                                                // JSON, even when status is false; on error, timeout
                                                // or a parse failure it stays for the next round.
                                                reportPayDao.deleteReportPayData(payData.getOrderId());
                                                LogUtil.d("上报成功，删除记录");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onRequestError(String result) {

                                        }

                                        @Override
                                        public void onRequestTimeout(String result) {

                                        }
                                    });


                                } else {
                                    //超时
                                    long outTime = System.currentTimeMillis() - payData.getCreateTime();
                                    if (outTime > 20 * 60 * 1000) {
                                        LogUtil.d("轮询渠道上传支付信息超时，删除记录");
                                        reportPayDao.deleteReportPayData(payData.getOrderId());
                                    } else {
                                        LogUtil.d("轮询渠道上传支付信息在规定时间内，不处理");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRequestError(String result) {

                        }

                        @Override
                        public void onRequestTimeout(String result) {

                        }
                    });
                }

            }
        } else {
            LogUtil.d("渠道没有遗留数据需要上报");
        }


    }

    //检查没有上传成功日志的数据
    private void dealRunTask() {
        int runTaskLength = GamePluginHelper.getInstance().runTasks.size();
        if (runTaskLength > 0 && !GamePluginHelper.getInstance().runTasks.isEmpty()) {
            int runLength = Math.min(runTaskLength, 5);
            for (int i = 0; i < runLength; i++) {
                // poll removes the task before sending, so a failed task is retried only if
                // runTimeOut adds it back.
                final RunTask runTask = GamePluginHelper.getInstance().runTasks.poll();
                if (runTask != null) {
                    RequestManager.getInstance().sendRequestQueus(runTask.getUrl(), runTask.getParams(), new RequestCallBack() {
                        @Override
                        public void onRequestSuccess(String result) {
                            try {
                                // Success depends on task type: type 1 needs the exact body "200"
                                // and type 2 needs JSON status true. Any other type, a
                                // non-matching body or a parse error caught below counts as
                                // failure.
                                if (runTask.getTaskType() == 1 && "200".equals(result)) {
                                    LogUtil.d("server日志补发成功" + runTask.getParams());
                                } else if (runTask.getTaskType() == 2) {
                                    JSONObject object = new JSONObject(result);
                                    if (object.optBoolean("status")) {
                                        LogUtil.d("ysdk支付补发ok" + runTask.getParams());
                                    } else {
                                        LogUtil.d("ysdk支付补发失败" + runTask.getParams());
                                        runTimeOut(runTask);
                                    }
                                } else {
                                    LogUtil.d("server日志补发失败" + runTask.getParams());
                                    runTimeOut(runTask);
                                }

                            } catch (Exception e) {
                                LogUtil.d("server日志补发失败" + runTask.getParams());
                                runTimeOut(runTask);

                            }

                        }

                        @Override
                        public void onRequestError(String result) {

                            LogUtil.d("server日志补发失败onRequestError" + runTask.getParams());
                            runTimeOut(runTask);

                        }

                        @Override
                        public void onRequestTimeout(String result) {

                            LogUtil.d("server日志补发失败onRequestTimeout" + runTask.getParams());
                            runTimeOut(runTask);

                        }
                    });
                }
            }
        } else {
            LogUtil.d("没有需要重传的日志");
        }

    }


    // 轮训校验 token
    private final Runnable checkTokenTask = new Runnable() {
        @Override
        public void run() {
            long checkTokenDelay = 5L;
            LogUtil.d("轮询checkToken系统，轮询间隔：" + checkTokenDelay + " min");

            UserInfo user = SPUtils.getLastUser(mContext);
            if (user != null) {
                RequestManager.getInstance().checkToken(user, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getBoolean throws if status is missing or not a boolean; the catch
                            // only logs it, so no logout follows.
                            boolean status = jsonObject.getBoolean("status");
                            if (!status) {
                                String channel_id = MultiConfigHelper.getMultiFile(GameInfo.getInstance().getContext()).getProperty("channel_id", "-1");
                                if (channel_id.equals("60")) {
                                    Toaster.show("登录异常，正在重新登录");
                                } else {
                                    Toaster.show("同一帐号已经在其他地方登录,若想继续操作,请重新登录");
                                }

                                GamePluginHelper.getInstance().needFillAccount = false;
                                ZSwanCore.getInstance().zhuxiao(mContext);

                            }
                        } catch (Exception e) {
                            LogUtil.e("tongji", "checkToken失败", e);
                        }
                    }

                    @Override
                    public void onRequestError(String result) {
                    }

                    @Override
                    public void onRequestTimeout(String result) {

                    }
                }, false);
            }

            // 5 min 轮询一次 checkToken
            objHandler.postDelayed(this, checkTokenDelay * 60 * 1000L);
        }
    };


    //游戏离线被封号检查接口（定时轮询）
    private final Runnable checkBanOffTask = new Runnable() {
        @Override
        public void run() {

            // 重新设置下次轮询封禁接口间隔
            long delay = 10 * 60 * 1000L;
            // The default interval is 10 minutes. A role level that is a whole number replaces it
            // with the level-based delay from BanOffDetection.
            String roleLevel = GameInfo.getInstance().getRoleLevel();
            LogUtil.d("角色等级：" + roleLevel);
            if (!TextUtils.isEmpty(roleLevel)) {
                try {
                    delay = BanOffDetection.getInstance().getDelayMillis(Integer.parseInt(roleLevel));
                } catch (NumberFormatException e) {
                    LogUtil.d("角色等级不是整数，按默认间隔轮询");
                }
            }
            // The division is integer, so logged minutes round down; for example 90000 ms logs 1
            // min.
            LogUtil.d("轮询封禁系统，轮询间隔：" + ((delay / 60 / 1000)) + " min");


            // A body of exactly "0" finishes the top activity; any other reply, error or timeout
            // does nothing, and the next check still runs after delay.
            RequestManager.getInstance().checkBanOff(new RequestCallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    //如果为0则踢下线
                    if ("0".equals(result)) {
                        Objects.requireNonNull(OutilTool.getTopActivityInstance()).finish();
                    }
                }

                @Override
                public void onRequestError(String result) {

                }

                @Override
                public void onRequestTimeout(String result) {

                }
            });
            // 按角色等级对应的间隔轮询封禁系统
            objHandler.postDelayed(this, delay);
        }
    };

    /**
     * True from the end of onCreate to the end of onDestroy.
     */
    public static boolean isServiceRunning() {
        return service != null;
    }

    /**
     * Shows the message center page in a half-screen web dialog over the current top activity.
     */
    private void openMessageCenter() {
        new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), Constant.getMessageCenterUrl()).show();
    }

    // 轮询获取红包活动
    private final Runnable redPacketBenefitTask = new Runnable() {
        @Override
        public void run() {
            RequestManager.getInstance().getRedPacketBenefitsInfo(new RequestCallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean status = jsonObject.optBoolean("status");
                        if (!status) return;
                        JSONObject info = jsonObject.optJSONObject("info");
                        if (info == null) return;
                        if (GameInfo.getInstance().getRoleLevel().equals("0")) return;
                        // time is in seconds and defaults to 0 when missing; example: 120 reposts
                        // the task after 120000 ms.
                        int requestTime = info.optInt("time", 0);
                        GamePluginHelper.getInstance().joinBenefit(OutilTool.getTopActivityInstance(), info);
                        LogUtil.d("【获取红包活动】请求执行，下一次请求时间为 " + requestTime + "s 后（0s 代表不再继续下一次请求）");

                        // time 为 0 不再继续请求
                        if (requestTime != 0) {
                            objHandler.postDelayed(redPacketBenefitTask, requestTime * 1000L);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String result) {
                    // 请求失败，3分钟之后继续请求
                    objHandler.postDelayed(redPacketBenefitTask, 3 * 60 * 1000L);
                }

                @Override
                public void onRequestTimeout(String result) {
                    // 超时，3分钟之后继续请求
                    objHandler.postDelayed(redPacketBenefitTask, 3 * 60 * 1000L);
                }
            });
        }
    };

    /**
     * Only tasks created less than 10 minutes ago go back on the queue. A failed task older than
     * that has timed out and is dropped.
     */
    private void runTimeOut(RunTask runTask){
        // Example: a failed task created 4 minutes ago goes back on the queue; one created 12
        // minutes ago is dropped.
        long outTime = System.currentTimeMillis() - runTask.getCreatTime();
        if (outTime < 10 * 60 * 1000){
            //创建未超过10分钟的任务重新加入队列
            GamePluginHelper.getInstance().runTasks.add(runTask);

        }
    }


}
