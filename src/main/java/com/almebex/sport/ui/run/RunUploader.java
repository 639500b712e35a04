/*
 * Uploads the current run's cached GPS points to the server, ends the run there and shows the
 * outcome in the host activity. confirmStopRunning decides whether to call requestStop at once,
 * refuse with a toast, or ask first. requestStop runs uploadPendingData and then the end-record
 * call on a ThreadPoolManager worker, and maps the server reply to a string. Back on the main
 * thread that string leads to a success toast and a stop event, to abandonRun's confirm dialog, or
 * to a message dialog. The token and run id are read from UserPrefs at each call, not kept here.
 */
package com.almebex.sport.ui.run;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.db.bean.FlyingGPSBean;
import com.almebex.sport.db.bean.LocationUploadBean;
import com.almebex.sport.dialog.ConfirmDialog;
import com.almebex.sport.dialog.DialogHelper;
import com.almebex.sport.eventbus.RunningStopEventBus;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.JsonUtils;
import com.almebex.sport.util.ThreadPoolManager;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RunUploader {

    /**
     * Counts requestStop calls made through this instance.
     */
    private int attemptCount = 0;
    /**
     * Host activity used for the loading state, toasts and dialogs.
     */
    private BaseActivity activity;

    public RunUploader(BaseActivity activity){
        this.activity = activity;

    }
    /**
     * Builds a JSON array with one object per cached location of the current run id and posts it
     * through ApiRequests.addGpsRecordSync. Returns that response paired with the last point's
     * timestamp. Returns null when the DAO gives null or no rows, or when building or posting
     * throws. Within this class it is reached only from requestStop's worker through
     * uploadPendingData.
     */
    public Pair<BLResponse<String>, Long> uploadCachedLocations(String  source) {
        List<LocationUploadBean> locations = RunningDaos.locationUploadDao().findByRunningId(
                UserPrefs.getRunningId());
        if ( locations != null && locations.size() > 0 ) {
            long lastTimestamp = 0;
            try {
                JSONArray gpsDatas = new JSONArray();
                for ( int i = 0; i < locations.size(); i++ ) {
                    LocationUploadBean location = locations.get( i );
                    JSONObject singleData = new JSONObject();
                    singleData.put( "raceRecordId", location.getRunningID() );
                    singleData.put( "raceTimestamp", location.getTimeStamp() );
                    // Latitude and longitude are sent as strings, while the other fields keep
                    // their numeric types.
                    singleData.put( "latitude", String.valueOf( location.getLat() ) );
                    singleData.put( "longitude", String.valueOf( location.getLng() ) );
                    singleData.put( "speed", location.getSpeed() );
                    singleData.put( "totalDistance", location.getTotalDistance() );
                    singleData.put( "totalStep", location.getTotalStep() );
                    singleData.put( "totalTime", location.getTotalTime() );
                    // Only an exact "one" adds the source field; a null source compares unequal,
                    // so the field is left out.
                    if(TextUtils.equals("one",source)){
                        singleData.put("source","one");
                    }
                    gpsDatas.put( singleData );
                    // The timestamp comes from the last row in DAO order, not from the largest
                    // value: rows stamped 30, 10, 20 give 20.
                    if ( i == locations.size() - 1 ) {
                        lastTimestamp = location.getTimeStamp();
                    }
                }
                BLResponse<String> response = ApiRequests.addGpsRecordSync(
                                UserPrefs.getToken(),
                                gpsDatas.toString());
                // The pair is built even when the response is null, so callers check first before
                // using it.
                return new Pair<>( response, lastTimestamp);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } else {
            AppLog.logInfo( "上传", "uploadDataFunc--上传库数据库无数据" );
        }
        return null;
    }


    @SuppressLint("CheckResult")
    private void requestStop() {
        attemptCount++;
        activity.showLoading();
        Single.create( (SingleOnSubscribe<String>) emitter -> {
                // Cached points are sent before the record is ended. The end call goes ahead
                // whatever this returns.
                uploadPendingData();
                BLResponse<String> endResponse = ApiRequests.endRaceRecordSync(
                    UserPrefs.getToken(),UserPrefs.getRunningId());
                String msg;
                // Maps the reply to one string. Code 1000 gives "ok". Code 1007 with message "X"
                // gives "dialog_X". Any other reply with a non-empty message gives that message. A
                // null reply, or one with an empty message, gives the fixed text below.
                if ( endResponse != null && endResponse.getSysCode() == 1000 ) {
                    msg = "ok";
                } else if(endResponse != null && endResponse.getSysCode() == 1007) {
                    // 以 dialog_ 前缀标记需要弹出放弃跑步对话框
                    msg = "dialog_" + endResponse.getSysMsg();
                }else if(endResponse != null && !TextUtils.isEmpty(endResponse.getSysMsg())){
                    msg = endResponse.getSysMsg();
                } else {
                    msg = "请求停止跑步失败，请稍后重新上传";
                }
                // The emitter gets a non-null string on each path through the branches above.
                emitter.onSuccess(msg);
        } ).subscribeOn( Schedulers.from(ThreadPoolManager.getExecutor()) )
            .observeOn( AndroidSchedulers.mainThread() )
        .subscribe( (Consumer<String>) s -> {
                // Loading is hidden before branching, so every outcome leaves the content visible.
                activity.showContent();
                try {
                    if ( TextUtils.equals( "ok", s ) ) {
                        ToastUtils.showLong( activity, "停止跑步成功" );
                        // On "ok", the running service is paused and a stop event with a null
                        // payload is posted for other screens.
                        RunningService.getInstance().pauseRunning();
                        EventBus.getDefault().post( new RunningStopEventBus(null) );
                    } else if( !TextUtils.isEmpty(s) && s.startsWith("dialog_")){
                        // Strips the prefix before passing the text on. "dialog_" with nothing
                        // after it leaves an empty string, and abandonRun then uses its default
                        // prompt.
                        abandonRun(s.substring("dialog_".length()));
                    }else {
                        // Any other string, including server messages, is shown as-is in a
                        // single-button dialog.
                        DialogHelper.showMessageDialog(activity, s, "确定",
                            dialog -> dialog.dismiss() );
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
        });
    }

    /**
     * Runs shorter than 20 stop without a prompt only when outOfFence is true; otherwise they are
     * refused. Longer runs ask first. The negative button, "停止跑步", is the one that stops the run.
     */
    public void confirmStopRunning(int runningTime,boolean outOfFence) {
        // Worked cases: runningTime 19 with outOfFence false shows the toast. runningTime 20
        // reaches the dialog whatever outOfFence is.
        if(runningTime<20 && outOfFence){
            requestStop();
        }else if(runningTime<20){
            ToastUtils.showLong( activity, "跑步时间过短，无法停止跑步" );
        }else {
            DialogHelper.showConfirmDialog( activity, "正在跑步中,是否要停止跑步？", "停止跑步", "继续跑步",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegativeClick( ConfirmDialog dialog ) {
                        dialog.dismiss();
                        requestStop();
                    }

                    @Override
                    public void onPositiveClick( ConfirmDialog dialog ) {
                        // The "继续跑步" button only closes the dialog and leaves the run going.
                        dialog.dismiss();
                    }
                } );
        }
    }

    /**
     * Asks whether to give up the run. The "放弃跑步" button forces the end through the asynchronous
     * endRaceRecordForce callback; the other button only dismisses.
     */
    public void abandonRun(final String message) {
        String content;
        // Null or empty text falls back to a fixed prompt.
        if(TextUtils.isEmpty(message)){
            content = "此次跑步不合格，是否停止跑步";
        }else {
            content = message;
        }
        DialogHelper.showConfirmDialog(activity, content, "放弃跑步", "继续跑步",
            new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegativeClick(final ConfirmDialog dialog) {
                activity.showLoading();
                ApiRequests.endRaceRecordForce(UserPrefs.getToken(),UserPrefs.getRunningId() ,
                    new BaseCallback<BLResponse<String>>() {
                    @Override
                    public void onStart() {
                        activity.showContent();
                    }

                    @Override
                    protected void onSuccess(BLResponse<String> result) {
                        handleResponse(result);
                    }

                    // Dismisses the confirm dialog first, then picks an outcome. isSuccess comes
                    // from BaseCallback. A failed reply with a message is toasted with it;
                    // otherwise onError(null) gives the generic text.
                    protected void handleResponse(BLResponse<String> response) {
                        dialog.dismiss();
                        if(isSuccess(response)){
                            ToastUtils.showLong(activity," 跑步结束，"+response.getSysMsg());
                            // Same stop sequence as the "ok" path in requestStop: pause the
                            // service, then post the stop event.
                            RunningService.getInstance().pauseRunning();
                            EventBus.getDefault().post( new RunningStopEventBus(null) );
                        }else if(response != null && !TextUtils.isEmpty(response.getSysMsg())){
                            ToastUtils.showLong(activity," 强制结束跑步信息出错，"+response.getSysMsg());
                        }else {
                            onError(null);
                        }
                    }

                    @Override
                    protected void onError( Throwable throwable ) {
                        String msg = "强制结束上次跑步信息出错，请稍候重试";
                        // A throwable with a non-empty message replaces the default text; null, as
                        // passed from handleResponse, keeps the default.
                        if(throwable != null && !TextUtils.isEmpty(throwable.getMessage())){
                            msg = throwable.getMessage();
                        }
                        ToastUtils.showLong(activity,msg);
                    }
                });

            }

            @Override
            public void onPositiveClick(ConfirmDialog dialog) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Serializes every row of the flying-GPS table with JsonUtils and posts it; rows are not
     * filtered by run id. Returns null when the table is empty or null, or when serializing or
     * posting throws.
     */
    private BLResponse<String> uploadFlyingGpsData() {
        List<FlyingGPSBean> flyingPoints = RunningDaos.flyingGpsDao().getAll();
        if ( flyingPoints != null && flyingPoints.size() > 0 ) {
            try {
                String jsonData = JsonUtils.toJson( flyingPoints );
                return ApiRequests.addFlyingGpsRecordSync(
                        UserPrefs.getToken(), jsonData
                        );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Uploads cached locations tagged with source "one" and then flying points. Returns "ok" only
     * when the location reply has code 1000; any other case, including an exception, returns the
     * fixed failure text.
     */
    public String uploadPendingData() {
        BLResponse<String> uploadResponse = null;
        try {
            Pair<BLResponse<String>, Long> responsePair = uploadCachedLocations("one");

            if(responsePair != null && responsePair.first !=null ) {
                uploadResponse = responsePair.first;
            }
            // The flying-point reply does not affect the returned string.
            uploadFlyingGpsData();
            if ( uploadResponse != null && uploadResponse.getSysCode() == 1000 ) {
                // Local running records and locations are cleared only after a 1000 location
                // reply.
                RunningDaos.runningRecordDao().deleteAll();
                RunningDaos.locationDao().deleteAll();
                return "ok";
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return "上传数据失败，请稍后重新上传";
    }
}
