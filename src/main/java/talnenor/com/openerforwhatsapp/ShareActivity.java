/*
 * Shows a WhatsApp click-to-chat link built from the number extra the activity was started with.
 * Tapping the link opens it in whatever app handles the address. The share button sends the same
 * link as plain text through a chooser.
 */
package talnenor.com.openerforwhatsapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.openerforwhatsapp.R;
import com.yandex.metrica.YandexMetrica;

public class ShareActivity extends android.support.v7.app.AppCompatActivity
{

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_share);
      setTitle("Share number");
      // If the activity is started without the extra, this is null and the link ends in the text
      // null.
      final String number = getIntent().getStringExtra("number");

      TextView linkView = findViewById(R.id.link);
      linkView.setText(buildShareLink(number));
      linkView.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            YandexMetrica.reportEvent("ShareActivity_link_clicked");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(buildShareLink(number)));
            startActivity(intent);
         }
      });

      // Send activity
      Button shareButton = findViewById(R.id.share);
      shareButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            YandexMetrica.reportEvent("ShareActivity_share_number_pressed");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareLink(number));
            startActivity(Intent.createChooser(sendIntent, "Share using"));
         }
      });

   }

   private String buildShareLink(String number)
   {
      // The number is appended unchanged as the phone query parameter. CallLogAdapter strips any
      // plus prefix before passing a number here.
      return "http://api.whatsapp.com/send?phone="
               + number;
   }
}
