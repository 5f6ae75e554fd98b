/*
 * Keeps a WebSocket open to the server for the stored account and turns each non-empty text
 * message into a system notification. onCreate reads the account and starts an InitSocketThread,
 * which builds a client and URL in initWebSocket and schedules heartBeatRunnable on the
 * main-thread Handler. The heartbeat sends an empty frame at most every 15 seconds; when OkHttp
 * refuses the send, it cancels the socket and starts a new thread, which connects again. onDestroy
 * drops pending heartbeats and closes the socket, and binding is not supported, so the service is
 * only started.
 */
package com.ericsson.transferline.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.util.NotificationUtils;
import com.ericsson.transferline.util.PreferenceUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketService extends Service {

    private String TAG = "WebSocketService";

    protected WebSocket mWebSocket;

    /**
     * 15 * 1000 = 15000 ms; the heartbeat compares elapsed milliseconds against this.
     */
    long heartBeatRate = 15 * 1000;//每隔15秒进行一次对长连接的心跳检测

    /**
     * Starts at 0, so the first heartbeat run always sends: current time minus 0 far exceeds
     * 15000.
     */
    private long sendTime = 0L;
    /**
     * The heartbeat uses posted Runnables, which bypass this callback; the callback only consumes
     * messages whose what is 1.
     */
    private Handler mHandler = new Handler(msg -> msg.what == 1);

    private String account;

    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - sendTime >= heartBeatRate) {
                // OkHttp's send returns false once the socket is closed, cancelled or failed, or
                // its outgoing queue is full, so a false result means the link is gone.
                boolean isSuccess = mWebSocket.send("");//发送一个空消息给服务器，通过发送消息的成功失败来判断长连接的连接状态
                if (!isSuccess) {//长连接已断开
                    Log.d("心跳检测：", "发送失败，重新链接");
                    // Pending copies are removed before reconnecting because the new connection's
                    // initWebSocket schedules the runnable again.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mWebSocket.cancel();//取消掉以前的长连接
                    new InitSocketThread().start();//创建一个新的连接
                }
                // Updated after each attempt, successful or not, so the next run measures from
                // this send.
                sendTime = System.currentTimeMillis();
                if (isSuccess) mHandler.postDelayed(this, heartBeatRate);//发送成功，15秒后再检测
            } else {//这里主要是把心跳检测的频率控制在15秒
                Log.d("心跳检测：", "发送成功，等待15秒");
                mHandler.postDelayed(this, heartBeatRate);//每隔一定的时间，对长连接进行一次心跳检测
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so clients must use startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();


        Log.d(TAG, "onCreate");

        account = PreferenceUtils.get().getAccount(); // the socket thread reads it before onStartCommand may run
        new InitSocketThread().start();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // A new account only reaches the URL on the next connection, since initWebSocket reads it
        // when building the request.
        account = PreferenceUtils.get().getAccount();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        // Without this, a queued heartbeat could still fire after destruction and reconnect.
        mHandler.removeCallbacks(heartBeatRunnable);
        if(mWebSocket != null){
            // 1000 is the normal-closure code from the WebSocket standard.
            mWebSocket.close(1000, null);
        }


    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }




    /**
     * Each connect or reconnect starts one of these threads to run initWebSocket.
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();

            initWebSocket();
        }
    }


    private void createNotification(String sheetAccount){
        String channelId = NotificationUtils.createNotificationChannel(getApplicationContext());

        // 点击通知栏打开登录页面
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // 是否是消息通知栏跳转登录页面
        loginIntent.putExtra("NEW_SHEET_TIP", true);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK makes
        // LoginActivity the root of a fresh task.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so only the
        // newest one stays valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                loginIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle(getApplicationContext().getString(R.string.sheet_tip))
                .setContentText("您有\n" + sheetAccount + "\n条新工单，请注意查收！")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                // 自动取消
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        // Notification id 0 is reused, so each new message replaces the previous notification
        // instead of stacking.
        notificationManagerCompat.notify(0, builder.build());
    }


    private void initWebSocket(){
        // A read timeout of 0 disables it, so an idle socket waiting for server pushes is not
        // dropped by the client; connect and write fail after 3 s.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .connectTimeout(3, TimeUnit.SECONDS)
                .build();
        String wsUri =  AppConfig.SERVICE_ADDRESS.replaceFirst("^http", "ws") + "/notifyWebSocket/" + account;

        Request request = new Request.Builder()
                .url(wsUri)
                .build();

        // Scheduled before the connection opens, so a socket that never opens is still probed 15 s
        // later.
        mHandler.postDelayed(heartBeatRunnable, heartBeatRate);

        // newWebSocket returns at once; listener callbacks arrive on OkHttp's threads, which is
        // why they post to mHandler instead of touching the main thread.
        mWebSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                Log.d(TAG, " -> onOpen");


                mWebSocket = webSocket;
                mHandler.postDelayed(heartBeatRunnable, heartBeatRate);


            }


            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Log.d(TAG, " -> onMessage" + text);

                // 收到消息时,进行消息通知
                if(!text.isEmpty()){
                    Log.d(TAG, " -> 创建消息通知");

                    // Keeps the text after the first colon; with no colon indexOf gives -1 and the
                    // whole text is kept, e.g. "n:3" gives "3".
                    String accountStr = text.substring(text.indexOf(":") + 1);
                    createNotification(accountStr);
                }

                mHandler.postDelayed(heartBeatRunnable, heartBeatRate);
            }


            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                Log.d(TAG, " -> onClosed");

            }


            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // Failure is only logged here; reconnecting happens when a later heartbeat send
                // returns false.
                Log.d(TAG, " -> onFailure");

            }
        });
        // The connect call is already enqueued, so shutting the executor lets it finish while this
        // client takes no new calls; each reconnect builds a new client.
        okHttpClient.dispatcher().executorService().shutdown();
    }
}
