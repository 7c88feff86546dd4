/*
 * Posts a notification with the app name as its title and the given text as its body. Tapping it
 * opens MainActivity with the text in the message extra. Vibration and the default notification
 * sound are optional. Every call uses the same notification id, so a new notification replaces one
 * that is still shown.
 */
package br.com.privadex.pedeaiclient.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.activities.MainActivity;

public class NotificationUtils {
	
    // Request Code para Notification Pop UP
    private static final int REQUEST_CODE = 1234;
    
    /**
     * Disparando Notification
     * @param context - Context
     * @param message - Mensagem a ser impressa
     */
    public static void show(Context context, String message, boolean vibrate, boolean playSound){
    	
        //Criando o Builder
        NotificationCompat.Builder mBuilder = 
        		new NotificationCompat.Builder(context)
        				.setSmallIcon(R.drawable.ic_notification)
        				.setContentTitle(context.getString(R.string.app_name))
        				.setContentText(message)
        				.setAutoCancel(true);

        Intent newIntent = new Intent(context, MainActivity.class);
        newIntent.putExtra("message", message);
        // FLAG_CANCEL_CURRENT with a fixed request code replaces any earlier pending intent, so
        // only the latest message reaches the activity.
        PendingIntent resultPendingIntent = 
        		PendingIntent.getActivity(context, REQUEST_CODE, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Together with setAutoCancel, tapping fires this intent and removes the notification.
        mBuilder.setContentIntent(resultPendingIntent);
        
        // Building notification
        Notification notification = mBuilder.build();
        if(vibrate){
        	// Assigned rather than OR-ed, so vibration becomes the only default.
        	notification.defaults = Notification.DEFAULT_VIBRATE;
        }
        if(playSound){
        	notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        
	    NotificationManager mNotifyMgr = 
	    		(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // Build the notification and issues it with notification manager.
	    mNotifyMgr.notify(42, notification);
    	
    }

}
