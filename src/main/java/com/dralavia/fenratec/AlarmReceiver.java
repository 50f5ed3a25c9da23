/*
 * Responds to an alarm broadcast by asking a time server for the current time on a background
 * thread, then, back on the main thread, posts a notification that opens MenuActivity, but only
 * when the device clock is close enough to that time. onReceive stores the context and the goAsync
 * handle in fields, starts TimeFetchTask and returns. doInBackground writes serverTime and
 * onPostExecute reads it, so the two steps share state through the receiver's fields.
 * onPostExecute ends by finishing the pending broadcast on both branches.
 */
package com.dralavia.fenratec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import game.support.ScreenSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

     private Context context;
     private boolean fetching;
     /**
      * Server time in milliseconds, written on the worker thread and read in onPostExecute. It
      * stays 0 when the request or the JSON parse fails.
      */
     private long serverTime;
     /**
      * Handle from goAsync. It must be finished exactly once, which happens at the end of
      * onPostExecute.
      */
     private PendingResult pendingResult;
    
        @Override
        public void onReceive(Context context, Intent intent) {
         System.out.println("ALARM_RECEIVER");

            // Kept in a field because the notification is built later in onPostExecute, after
            // onReceive has returned. goAsync keeps the broadcast, and so the process, alive
            // until onPostExecute finishes it.
            this.context=context;
            pendingResult = goAsync();

            // doInBackground runs on a worker thread; onPostExecute then runs on the main thread
            // once it returns, which is why the notification work is placed there.
            new  TimeFetchTask().execute();
           

        }

    /**
     * Two-step task: network fetch in the background, then the clock comparison and notification
     * on the main thread. It returns no value, so serverTime is the only channel between the
     * steps.
     */
    private class TimeFetchTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {

            HttpURLConnection connection = null;
            OutputStream outputstream = null;
            BufferedReader response_reader = null;
            try {
                fetching = true;
                URL url = new URL("http://time-server.example/php/time.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("GET");
                // Only the connect timeout is bounded, to one second; reading the response uses
                // the connection's default read timeout.
                connection.setConnectTimeout(1_000);

                // An empty JSONObject serializes to "{}", so the request body is just that
                // two-character text.
                JSONObject json = new JSONObject();
                byte[] outputInBytes = json.toString().getBytes("UTF-8");
                outputstream = connection.getOutputStream();
                outputstream.write(outputInBytes);
                InputStream response = connection.getInputStream();
                response_reader = new BufferedReader(new InputStreamReader(response));
                try {
                    // Only the first line of the response is parsed, and it must be a JSON object
                    // with a numeric "time" field. On any failure the inner catch logs it and
                    // serverTime keeps its previous value.
                    JSONObject joFeed = new JSONObject(response_reader.readLine());
                    serverTime = joFeed.getLong("time");
                    Log.d("TIME_LOCAL", "from server: " + serverTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            finally {
                // The finally block closes whichever streams were opened, each in its own try, so
                // a failure closing one does not stop the other from closing.
                fetching = false;

                if (outputstream != null) {
                    try {
                        outputstream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (response_reader != null) {
                    try {
                        response_reader.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (serverTime == 0) {
                    Log.d("TIME_LOCAL", "local: " + serverTime);


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        	long deviceTime = Calendar.getInstance().getTime().getTime();
            Log.i("CALENDAR_ DEVICE", ""+deviceTime);
            Log.i("CALENDAR_ REAL",""+serverTime);
            // Example: server 1_000_000_000_000 and device 1_000_050_000_000 give diff 50_000_000,
            // below the 129_600_000 limit, so the notification is posted. While serverTime is
            // still 0, diff is the device's whole epoch value, far above the limit, so nothing is
            // posted.
            long diff=Math.abs(serverTime-deviceTime);
            // Device clock may differ from the server time by less than a day and a half
            long allowedDiff=DateUtils.DAY_IN_MILLIS*3/2;
            if(diff<allowedDiff){
                Log.i("CALENDAR_ OK REWARDED",""+(serverTime-deviceTime)/24*60*60*1000);
                // The extra marks the launch as coming from the notification, and the stack
                // builder adds MenuActivity's declared parents so that Back from it leads there
                // and not out of the app.
                Intent notificationIntent = new Intent(context, MenuActivity.class);
                notificationIntent.putExtra("com.dralavia.fenratec.isfromnotification",true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MenuActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowmanager != null) {
                    windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
                }

                ScreenSize.initScreenSize(windowmanager);
                RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_small);
                Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification);
                int width = ScreenSize.getScreenWidth();
                // The banner keeps a fixed width-to-height ratio of 5.23; for example, a
                // 1080-pixel-wide screen gives a 206-pixel-tall image.
                int height = (int)(ScreenSize.getScreenWidth()/5.23f);
                Bitmap scaledImage = Bitmap.createScaledBitmap(originalImage,width, height, true);

                notificationView.setImageViewBitmap(R.id.notificationImage, scaledImage);
                // The channel id given here is the package name, the same id used for the channel
                // created below, so the built notification is posted to that channel.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context,context.getPackageName());
                builder.setContent(notificationView);
                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.icon128);
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                int NOTIFICATION_ID = 11101001;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            	// Channels exist only from Android O on, so older devices skip this block and post
            	// the notification without one.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            		System.out.println("NOTIFICATION SET CHANNEL");
            		builder.setChannelId(context.getPackageName());
            		NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                            "plumber_channel_name",NotificationManager.IMPORTANCE_DEFAULT);
            		channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.enableVibration(true);
                    


                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
            	}
            	if (notificationManager != null) {
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }

           }
            else {
                Log.i("CALENDAR JULIK ",""+(serverTime-deviceTime)/24*60*60);
            }
            // Runs on both branches, so the broadcast is released whether or not a notification
            // was posted.
            pendingResult.finish();

        }
    }

	
}
