/*
 * Background service that watches the clipboard for as long as it exists. On each clipboard change
 * it reads the first item as text and strips formatting with PhoneUtils. If the result passes
 * PhoneUtils.isValidNumber, it posts a notification whose tap opens MainActivity with that number
 * as the number extra. The listener is registered in onCreate and removed in onDestroy.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package talnenor.com.openerforwhatsapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.openerforwhatsapp.R;
import com.yandex.metrica.YandexMetrica;

public class ClipboardMonitorService extends Service
{

   /**
    * One listener instance lives in a field so onDestroy removes the same object that onCreate
    * added.
    */
   private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = new ClipboardManager.OnPrimaryClipChangedListener()
   {
      @Override
      public void onPrimaryClipChanged()
      {
         checkClipboard();
      };
   };

   @Override
   public void onCreate()
   {
      ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      clipboardManager.addPrimaryClipChangedListener(clipboardListener);
   }

   @Override
   public void onDestroy()
   {
      ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipboardListener);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      // Nothing is done per start command, because the listener was already registered in
      // onCreate, which runs once per service instance.
      return START_STICKY;
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      return null;
   }

   private void checkClipboard()
   {
      YandexMetrica.reportEvent("clipboard_changed");
      ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      try{
         // Each check stops silently on an empty case: no clip, a clip with no items, or an item
         // that yields no text.
         if (clipboardManager.hasPrimaryClip())
         {
            ClipData clip = clipboardManager.getPrimaryClip();
            int itemCount = clip.getItemCount();
            if (itemCount > 0)
            {
               ClipData.Item item = clip.getItemAt(0);
               // coerceToText also turns URI or intent items into text, so clips that are not
               // plain text are still checked.
               CharSequence text = item.coerceToText(this);
               if (text != null)
               {
                  String textString = text.toString();
                  String strippedNumber = PhoneUtils.stripFormatting(textString);
                  if (PhoneUtils.isValidNumber(strippedNumber))
                  {
                     YandexMetrica.reportEvent("clipboard_is_number");
                     showNumberNotification(strippedNumber);
                  }else {

                     YandexMetrica.reportEvent("clipboard_is_not_number");
                  }

               }
            }
         }
      } catch (Exception e) {

         YandexMetrica.reportError("clipboard_exception: ", e);
         e.printStackTrace();
      }
System.out.println("3");
   }

   private void showNumberNotification(String strippedNumber)
   {


      Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

      // Bring an existing MainActivity to the front instead of stacking a new one
      notificationIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
      Bundle bundle = new Bundle();
      bundle.putString("number", strippedNumber);

      notificationIntent.putExtras(bundle);
      NotificationCompat.Builder mBuilder =
              new NotificationCompat.Builder(this)
                      .setSmallIcon(R.mipmap.ic_launcher)
                      .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                      .setContentTitle(getString(R.string.app_name))
                      .setContentText(buildNotificationText(strippedNumber))
                      .setPriority(Notification.PRIORITY_HIGH)


                      .setStyle(new NotificationCompat.BigTextStyle().bigText(buildNotificationText(strippedNumber)))
                      .setDefaults(Notification.DEFAULT_VIBRATE)
                      .setAutoCancel(true);
      // This sets the same extra the bundle already carried, so the number extra is present either
      // way.
      notificationIntent.putExtra("number", strippedNumber);

      // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0. The
      // notification tap therefore carries the newest number rather than an older extra.
      PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
      mBuilder.setContentIntent(pIntent);

      NotificationManager mNotificationManager =
              (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // A fixed notification id means each new number replaces the previous notification rather
      // than adding another.
      mNotificationManager.notify(3926, mBuilder.build());
   }

   private String buildNotificationText(String number)
   {
      // For 15551234567 the text is the localized number_copied string, a space, then 15551234567.
      return getString(R.string.number_copied) + " " + number;
   }

}
